/*
 * Describes one image in a post: its server id, local file path and upload state, plus in-memory
 * progress and decoded bitmap. progress and bitmap are transient, so after Java serialization only
 * id, path and state remain, and loadBitmap must decode the image again. Equality combines id with
 * bitmap identity, which is how the adapter finds items.
 */
package com.netease.cain.forum.publish;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.cain.helper.BitmapUtils;

import java.io.File;
import java.io.Serializable;

public class UploadImageInfo implements Serializable {
    private static final long serialVersionUID = -1713679542533710198L;
    /**
     * 默认
     */
    public static final int STATE_IDLE = 0;
    /**
     * 开始上传
     */
    public static final int STATE_START = 1;
    /**
     * 上传完成
     */
    public static final int STATE_COMPLETE = 2;
    /**
     * 上传失败
     */
    public static final int STATE_FAILED = 3;
    String id;
    String filePath;
    transient float progress;
    transient Bitmap bitmap;
    int state = STATE_IDLE;

    public boolean loadBitmap() {
        boolean ok = false;
        // Both path and id are needed, so an image without a server id is never reloaded.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(id)) {
            File file = new File(filePath);
            if (file.exists()) {
                bitmap = BitmapUtils.decodeFile(file);
                if (bitmap != null) {
                    ok = true;
                }
            }
        }
        return ok;
    }

    public String getId() {
        return id;

    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof UploadImageInfo) {
            UploadImageInfo other = (UploadImageInfo) obj;
            // Two null ids count as equal. Bitmaps are compared by reference, so after a reload
            // the same image no longer matches its old entry.
            return idEquals(id, other.id) && bitmap == other.bitmap;
        }
        return false;
    }

    private boolean idEquals(String id1, String id2) {
        if (id1 == null || id2 == null) {
            return id1 == id2;
        } else {
            return id1.equals(id2);
        }
    }

    @Override
    public int hashCode() {
        // The two hash codes are joined as decimal text and hashed again: for example, 12 and 345
        // become "12345". It uses the same fields as equals.
        return (String.valueOf(id == null ? 0 : id.hashCode())
                + String.valueOf(bitmap == null ? 0 : bitmap.hashCode())).hashCode();
    }

}
