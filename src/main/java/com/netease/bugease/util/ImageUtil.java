/*
 * Decodes image files and copies picks from the photo gallery into the app's screenshot folder.
 * loadBitmap first decodes only the image's bounds. It then picks a power-of-two sample size from
 * the screen width and decodes again. isImage uses the same bounds-only decode as a cheap check
 * that a file is an image. getPathFromResult copies a picked item once and reuses that copy on
 * later picks of the same item. When any step of the copy fails, the partial file is deleted.
 */
package com.netease.bugease.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * 读取缩略图，宽度不超过屏幕的三分之一
     */
    public static Bitmap loadBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        // The floor of 1 keeps the loop below finite. With a limit of 0 its test would hold for
        // every sample size.
        int maxWidth = Math.max(1, ScreenUtil.getScreenWidth(context) / 3);
        int sample = 1;
        // The sample doubles while halving again would still leave at least maxWidth. Example:
        // width 4000 and screen 1080 give maxWidth 360. Sample 2 gives 2000, 4 gives 1000 and 8
        // gives 500; 16 would give 250, so the sample is 8 and the image decodes 500 pixels wide.
        // A failed bounds read leaves the width at or below zero, so the sample stays 1.
        while (options.outWidth / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodeFile(path, options);
    }

    /**
     * 文件能否解码成图片
     */
    public static boolean isImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        // A file that cannot be opened or decoded leaves both sizes non-positive, so the result is
        // false.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * 解码文件；文件打不开时返回 null
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 相册选图的结果复制到截图目录，返回副本的路径。副本按图片的 Uri 命名，同一张图总是同一个路径；
     * 编辑时覆盖的是副本，不是相册里的原图。
     */
    public static String getPathFromResult(Context context, Intent data) throws IOException {
        // data must carry a Uri; getData is used without a null check.
        Uri uri = data.getData();
        File copy = new File(FileUtil.getScreenshotDir(context),
                "album_" + Integer.toHexString(uri.toString().hashCode()) + ".jpg");
        // An existing copy is returned as it is, including any edits made to it, and the source is
        // not read again.
        if (!copy.exists()) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out;
            try {
                // If the output file cannot be created, the input stream is closed before the
                // exception is rethrown.
                out = new FileOutputStream(copy);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            boolean done = false;
            try {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, and the > 0 test stops the loop
                    // there.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                // done becomes true only after both streams close without error. A failed read,
                // write or close therefore deletes the partial copy, and the exception still
                // reaches the caller.
                done = true;
            } finally {
                if (!done) {
                    copy.delete();
                }
            }
        }
        return copy.getPath();
    }
}
