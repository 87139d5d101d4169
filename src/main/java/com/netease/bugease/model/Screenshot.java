package com.netease.bugease.model;

import com.netease.bugease.sketch.ImageData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告页上的一张截图。state 4 表示编辑后的图片保存失败，editData 是那次编辑的涂鸦。
 */
public class Screenshot {

    public String path;
    public int state;
    public ImageData editData;

    public Screenshot(String path) {
        this.path = path;
    }

    public Screenshot(JSONObject json) {
        this.path = json.optString("path");
        this.state = json.optInt("state");
    }

    /**
     * The edit data is not kept; a restored screenshot opens in the editor without its strokes.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("path", path);
        json.put("state", state);
        return json;
    }
}
