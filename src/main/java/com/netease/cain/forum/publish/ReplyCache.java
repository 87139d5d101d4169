/*
 * Keeps reply drafts, text plus an image list, per page URL in two static maps that share the same
 * keys. Both maps are read from ObjectStore once, when the class initialises, and reads afterwards
 * come only from memory. saveReply, remove and clear write both whole maps back through persist. A
 * draft with empty text and no images is removed rather than stored.
 */
package com.netease.cain.forum.publish;

import android.text.TextUtils;

import com.netease.cain.constants.StoragePaths;
import com.netease.cain.helper.ObjectStore;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 按页面持久化保存的回复草稿（内容和图片）
 */
public class ReplyCache {
    private static final String filePath = StoragePaths.REPLY_DRAFT_DIR;
    private static final ObjectStore store = ObjectStore.open(new File(filePath));
    /**
     * These initial maps are replaced in the static block by the stored copies.
     */
    private static HashMap<String, String> replyContents = new HashMap<>();
    private static HashMap<String, List<UploadImageInfo>> replyImages = new HashMap<>();

    static {
        //读取持久化保存的回复内容和回复图片
        replyContents = (HashMap<String, String>) store.getAsObject("replyContent");
        replyImages = (HashMap<String, List<UploadImageInfo>>) store.getAsObject("replyImages");
        // A null result for either key falls back to an empty map, so later get and put calls need
        // no null checks.
        if (replyContents == null) {
            replyContents = new HashMap<>();
        }
        if (replyImages == null) {
            replyImages = new HashMap<>();
        }
    }


    public static void remove(String pageUrl) {
        replyContents.remove(pageUrl);
        replyImages.remove(pageUrl);
        persist();
    }

    /**
     * A null or empty URL gives false without a lookup; otherwise one non-empty field is enough,
     * either text or at least one image.
     */
    public static boolean hasReply(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        } else {
            String content = replyContents.get(pageUrl);
            List<UploadImageInfo> image = replyImages.get(pageUrl);

            return !TextUtils.isEmpty(content) || (image != null && !image.isEmpty());
        }
    }

    public static void saveReply(String pageUrl, String content, List<UploadImageInfo> images) {
        // Example: content "" with an empty image list takes the remove path, so clearing a draft
        // also deletes the copy saved earlier.
        if (TextUtils.isEmpty(content) && (images == null || images.isEmpty())) {
            remove(pageUrl);
        } else {
            replyContents.put(pageUrl, content);
            replyImages.put(pageUrl, images);
            persist();
        }
    }

    public static String getContent(String pageUrl) {
        return replyContents.get(pageUrl);
    }

    public static List<UploadImageInfo> getImages(String pageUrl) {
        return replyImages.get(pageUrl);
    }

    public static void clear() {
        replyImages.clear();
        replyContents.clear();
        persist();
    }

    /**
     * Both keys are rewritten on every change, even when only one map changed.
     */
    private static void persist() {
        store.put("replyContent", replyContents);
        store.put("replyImages", replyImages);
    }
}
