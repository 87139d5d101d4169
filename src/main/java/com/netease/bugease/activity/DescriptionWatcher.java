/*
 * Text watcher on the description field that rewrites the remaining-count label after each edit.
 */
package com.netease.bugease.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 描述框字数：显示还能输入的字数，超出时为负数
 */
class DescriptionWatcher implements TextWatcher {
    final ReportActivity activity;

    DescriptionWatcher(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: with maxLength 500 and 520 characters typed, the label shows -20; nothing here
        // trims the text.
        activity.countText.setText(String.valueOf(activity.maxLength - s.length()));
    }
}
