/*
 * Click handler for the suggestion radio button; it only asks the report screen to switch the
 * report type through selectSugMode.
 */
package com.netease.bugease.activity;

import android.view.View;

/**
 * 选择“建议”
 */
class SugRadioClickListener implements View.OnClickListener {
    final ReportActivity activity;

    SugRadioClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectSugMode();
    }
}
