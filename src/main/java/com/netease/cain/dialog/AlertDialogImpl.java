/*
 * Shows a title, a message and one or two buttons, all read from static fields in
 * AlertDialogConfigHolder.AlertDialogConfig rather than from fragment arguments. Every instance
 * reads the same values, so callers must set the config before the view is created. onCreateView
 * reads the config once when the view is built. onClick reads it again when a button is tapped. If
 * no listener is configured for a button, tapping it just dismisses the dialog.
 */
package com.netease.cain.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseButton;
import com.netease.cain.base.BaseDialogFragment;
import com.netease.cain.base.BaseTextView;


/**
 * 公用的Dialog，配置保存在静态字段中，所有实例共用
 */
@Deprecated
public class AlertDialogImpl extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment applies it when it builds the
        // dialog, which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.common_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_common_alert, container, false);
        BaseTextView titleView = (BaseTextView) view.findViewById(R.id.dialog_title);
        BaseTextView contentView = (BaseTextView) view.findViewById(R.id.dialog_content);
        // An empty or null title hides the title view entirely, so it takes no space in the
        // layout.
        if (!TextUtils.isEmpty(AlertDialogConfigHolder.AlertDialogConfig.titleText)) {
            titleView.setText(AlertDialogConfigHolder.AlertDialogConfig.titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(AlertDialogConfigHolder.AlertDialogConfig.contentText)) {
            contentView.setText(AlertDialogConfigHolder.AlertDialogConfig.contentText);
        } else {
            contentView.setVisibility(View.GONE);
        }

        BaseButton allButton = (BaseButton) view.findViewById(R.id.dialogbtn_all);
        BaseButton rightButton = (BaseButton) view.findViewById(R.id.dialogbtn_Right);
        // The right button is touched only when the flag is set. Otherwise it keeps whatever
        // visibility the layout gives it and has no click listener.
        if (AlertDialogConfigHolder.AlertDialogConfig.showRightButton) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);
            rightButton.setText(AlertDialogConfigHolder.AlertDialogConfig.rightButtonText);
        }

        // The "all" button is always wired, so the dialog always has at least one way to be
        // dismissed by tapping.
        allButton.setText(AlertDialogConfigHolder.AlertDialogConfig.allButtonText);
        allButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialogbtn_all:
                // When a listener is present the dialog is not dismissed here, so the listener
                // must call dismiss itself on the instance it receives.
                if (AlertDialogConfigHolder.AlertDialogConfig.allButtonListener != null) {
                    AlertDialogConfigHolder.AlertDialogConfig.allButtonListener.onAllButtonClick(this);
                } else {
                    dismiss();
                }

                break;
            case R.id.dialogbtn_Right:
                if (AlertDialogConfigHolder.AlertDialogConfig.rightButtonListener != null) {
                    AlertDialogConfigHolder.AlertDialogConfig.rightButtonListener.onRightButtonClick(this);
                } else {
                    dismiss();
                }
                break;
        }
    }

    public static class AlertDialogConfigHolder {

        /**
         * Fields are static and package-private, so values persist from one dialog to the next
         * until overwritten, and only code in this package can set them.
         */
        public static class AlertDialogConfig {
            static CharSequence titleText = "";
            static CharSequence contentText = "";

            static int type = -1;
            static String tag = "";
            static boolean showRightButton;
            static CharSequence allButtonText = "";
            static CharSequence rightButtonText = "";

            static OnRightButtonClickListener rightButtonListener;
            static AlertDialogImpl.OnAllButtonClickListener allButtonListener;
        }


    }

    /**
     * Receives the dialog instance so the handler can dismiss it or inspect it.
     */
    public interface OnRightButtonClickListener {
        void onRightButtonClick(AlertDialogImpl alertDialog);
    }

    public interface OnAllButtonClickListener {
        void onAllButtonClick(AlertDialogImpl alertDialog);
    }
}
