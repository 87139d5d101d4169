/*
 * Click handler for the bug radio button; it only asks the report screen to switch the report type
 * through selectBugMode.
 */
package com.netease.bugease.activity;

import android.view.View;

/**
 * 选择“问题”
 */
class BugRadioClickListener implements View.OnClickListener {
    final ReportActivity activity;

    BugRadioClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectBugMode();
    }
}
