/*
 * Turns on the Jira option in the shared ReportConfig; nothing in this class turns it off.
 */
package com.netease.bugease.mode;

import com.netease.bugease.ReportConfig;

/**
 * 模式 4：报告页显示“同步到 Jira”选项
 */
public class ModeSwitcher {

    public static void init() {
        ReportConfig.getInstance().setJiraEnabled(true);
    }
}
