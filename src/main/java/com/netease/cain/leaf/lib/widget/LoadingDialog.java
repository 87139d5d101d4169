/*
 * Inflates its fixed layout in the constructor and keeps the progress bar and message views, so
 * the setters only change visibility and text on them.
 */
package com.netease.cain.leaf.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.cain.R;

/**
 * 加载中对话框：转圈进度和一行提示文字。空的提示文字不显示。
 */
public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView messageText;

    public LoadingDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_leaf_loading);
        progressBar = (ProgressBar) findViewById(R.id.loadingDialogProgress);
        messageText = (TextView) findViewById(R.id.loadingDialogMessage);
        // Only touches outside are ignored; the back key can still cancel the dialog, because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
