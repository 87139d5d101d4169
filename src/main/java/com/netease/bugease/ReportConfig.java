package com.netease.bugease;

import com.netease.bugease.callback.SendListener;

/**
 * 报告页的配置。
 * <p>
 * Reporter mode 1 makes the reporter picked rather than typed; send mode 1 hands the result of a
 * send to {@link #sendHandler}'s listener instead of the report screen. Both start at 0, and the
 * Jira option starts off.
 */
public class ReportConfig {

    private static final ReportConfig instance = new ReportConfig();

    /**
     * 外部发送处理者，发送模式为 1 时由它接收发送结果
     */
    public static SendHandler sendHandler;

    private boolean jiraEnabled;
    private int reporterMode;
    private int sendMode;

    private ReportConfig() {
    }

    public static ReportConfig getInstance() {
        return instance;
    }

    public boolean isJiraEnabled() {
        return jiraEnabled;
    }

    public void setJiraEnabled(boolean jiraEnabled) {
        this.jiraEnabled = jiraEnabled;
    }

    public int getReporterMode() {
        return reporterMode;
    }

    public int getSendMode() {
        return sendMode;
    }

    public static class SendHandler {
        public SendListener listener;
    }
}
