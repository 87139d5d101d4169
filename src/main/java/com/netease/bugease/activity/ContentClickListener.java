/*
 * Tapping the description area moves focus to the description field and asks the input method to
 * show the keyboard for it.
 */
package com.netease.bugease.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点描述区域：描述框取得焦点并弹出软键盘
 */
class ContentClickListener implements View.OnClickListener {
    final ReportActivity activity;

    ContentClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Focus must come first, because showSoftInput acts on the view that is meant to receive
        // input.
        activity.descriptionEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.descriptionEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
