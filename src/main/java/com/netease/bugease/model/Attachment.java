package com.netease.bugease.model;

/**
 * 报告的附件。type 0 是截图；status 与 ReportTask 相同：1 发送中，2 已发送，3 失败。
 */
public class Attachment {

    public int status;
    private final String path;
    private final int type;

    public Attachment(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
