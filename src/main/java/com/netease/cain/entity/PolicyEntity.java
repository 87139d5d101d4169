/*
 * Collects the fields of an upload policy through setters and add methods, with no getters. Both
 * limit lists start empty and grow in call order, so calling addFsizeLimit twice keeps both
 * values. Unset fields stay 0 or null.
 */
package com.netease.cain.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload policy sent, as Base64 JSON, to request an upload token.
 */
public class PolicyEntity {
    private long timestamp;
    private String method;
    private String url;
    private List<Long> fsizeLimit = new ArrayList<Long>();
    private List<String> mimeLimit = new ArrayList<String>();

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addFsizeLimit(Long limit) {
        fsizeLimit.add(limit);
    }

    public void addMimeLimit(String mime) {
        mimeLimit.add(mime);
    }
}
