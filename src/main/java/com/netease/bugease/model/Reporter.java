/*
 * A reporter's name, id and key, written to and read from JSON; needId is carried along with them
 * but not read anywhere in this class.
 */
package com.netease.bugease.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告人
 */
public class Reporter {

    private final String name;
    private final String id;
    private final int key;
    public boolean needId;

    public Reporter(String name) {
        // A name-only reporter gets an empty id and key -1, the same key the JSON constructor uses
        // when the key is missing.
        this(name, "", -1);
    }

    public Reporter(String name, String id, int key) {
        this.name = name;
        this.id = id;
        this.key = key;
    }

    public Reporter(JSONObject json) {
        // optString turns missing fields into empty strings, so a reporter built from JSON has no
        // null name or id.
        this(json.optString("name"), json.optString("id"), json.optInt("key", -1));
        this.needId = json.optBoolean("needId");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("id", id);
            json.put("key", key);
            json.put("needId", needId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 显示在报告人输入框中的文字
     */
    @Override
    public String toString() {
        // Only the first two constructors can leave name null; the empty string keeps the reporter
        // input field from showing the text null.
        return name == null ? "" : name;
    }
}
