/*
 * Saves each change of the sync-to-Jira checkbox through PrefsUtil, using the application context,
 * so the choice is kept after this report screen closes.
 */
package com.netease.bugease.activity;

import android.widget.CompoundButton;

import com.netease.bugease.util.PrefsUtil;

/**
 * 记住“同步到 Jira”的勾选
 */
class JiraCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ReportActivity activity;

    JiraCheckListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrefsUtil.saveJiraSyncChecked(activity.getApplication(), isChecked);
    }
}
