/*
 * Dismiss handler for the image option dialog; it hides the soft keyboard using the description
 * field's window token.
 */
package com.netease.bugease.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * 图片选项框关闭时收起软键盘
 */
class DismissListener implements DialogInterface.OnDismissListener {
    final ReportActivity activity;

    DismissListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window gives a usable token; flag 0 hides the keyboard whether it was
        // shown explicitly or implicitly.
        imm.hideSoftInputFromWindow(activity.descriptionEdit.getWindowToken(), 0);
    }
}
