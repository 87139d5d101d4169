/*
 * Album option of the image choice dialog: it closes the dialog, then starts an ACTION_PICK for
 * any image type, so the picked image comes back to the report screen's onActivityResult with
 * request code 1.
 */
package com.netease.bugease.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * 选项“相册”：从相册选一张图片，结果以请求码 1 回到报告页
 */
class AlbumOptionListener implements View.OnClickListener {
    final ReportActivity activity;
    final Dialog dialog;

    AlbumOptionListener(ReportActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1);
    }
}
