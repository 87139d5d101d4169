/*
 * Two unrelated file helpers: a GIF test that reads only the six-byte header, and a two-pass
 * decode that first reads the image size and then decodes at the power-of-two reduction chosen by
 * calculateInSampleSize. A null file or a directory counts as a miss, not an error.
 */
package com.netease.cain.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片文件工具
 */
public class BitmapUtils {

    /**
     * 按文件头判断是不是 GIF（"GIF87a" / "GIF89a"）
     */
    public static boolean isGifFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        byte[] head = new byte[6];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // A file shorter than six bytes gives a short read and is reported as not a GIF.
            if (in.read(head) != head.length) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        String signature = new String(head);
        return "GIF87a".equals(signature) || "GIF89a".equals(signature);
    }

    /**
     * 解码图片文件，大图缩到不超过屏幕大小；解不出返回 null
     */
    public static Bitmap decodeFile(File file) {
        // The whole display's pixel size is the limit, so the result stays at least screen-sized
        // in both directions whenever the source is.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return decodeSampledBitmap(file, dm.widthPixels, dm.heightPixels);
    }

    /**
     * 以 2 的幂缩小解码，缩小后宽高仍不小于 reqWidth、reqHeight；解不出返回 null
     */
    public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {
        if (file == null || !file.isFile()) {
            return null;
        }
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels; a file that is
        // not a decodable image leaves them non-positive, and null is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A non-positive target turns shrinking off.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // 宽和高都还大于要求的两倍时再缩一半
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            // Example: 4000x3000 with target 1000x700 doubles to 2 (2000x1500) and then to 4
            // (1000x750). It stops because 4000/8 is below 1000, so the result is 4.
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
