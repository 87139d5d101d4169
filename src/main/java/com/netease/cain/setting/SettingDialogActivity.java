/*
 * Activity whose only content is a prompt dialog. The right button opens SettingActivity and the
 * left one cancels; both dismiss the dialog and finish this activity, so it does not remain once a
 * choice is made.
 */
package com.netease.cain.setting;

import android.os.Bundle;

import com.netease.cain.R;
import com.netease.cain.SettingActivity;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.dialog.CommonDialog;

public class SettingDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPromptDialog();
    }

    private void showPromptDialog() {
        CommonDialog.AlertBuilder builder = new CommonDialog.AlertBuilder(this);
        builder.setContent(R.string.setting_day_night_dialog_prompt)
                .setRightButton(R.string.setting_go_to_open, new CommonDialog.ButtonListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        SettingActivity.launch(SettingDialogActivity.this);
                        // Finishing after the launch leaves SettingActivity on top, with this
                        // activity removed from the back stack.
                        finish();
                    }
                }).setLeftButton(R.string.cancel, new CommonDialog.ButtonListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
                // Cancelling also finishes, because the activity has nothing to show without the
                // dialog.
                finish();
            }
        });
        builder.create().show();
    }
}
