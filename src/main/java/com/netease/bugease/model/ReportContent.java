/*
 * Pairs a report's info with the files to upload. ReportTask reads the attachment list both to
 * build the request and to copy its status onto each attachment.
 */
package com.netease.bugease.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一份待发送的报告：报告信息加附件
 */
public class ReportContent {

    private final ReportInfo info;
    /**
     * Kept in insertion order, which is also the order of the file parts sent and of the JSON
     * attachment list.
     */
    private final List<Attachment> attachments = new ArrayList<>();

    public ReportContent(ReportInfo info) {
        this.info = info;
    }

    public void addFile(String path, int type) {
        attachments.add(new Attachment(path, type));
    }

    public List<Attachment> getAttachments() {
        // Returns the live list, so whatever a caller adds to it is also sent.
        return attachments;
    }

    /**
     * The report's fields plus the list of its attachments (file name and type), in the order
     * their files are sent.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = info.toJson();
        JSONArray files = new JSONArray();
        for (Attachment attachment : attachments) {
            JSONObject file = new JSONObject();
            // Only the file name goes into the JSON: /sdcard/a/shot1.png becomes shot1.png, the
            // same name the uploaded file part carries.
            file.put("name", new File(attachment.getPath()).getName());
            file.put("type", attachment.getType());
            files.put(file);
        }
        json.put("attachments", files);
        return json;
    }
}
