/*
 * Bitmap helpers: saving a bitmap to a file in a format chosen by its extension, and scaling a
 * bitmap by a ratio.
 */
package com.netease.bugease.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 保存图片，".png" 结尾的路径存 PNG，其余存 JPEG
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) throws IOException {
        // The extension check ignores case, so a.PNG is saved as PNG; quality 90 affects only
        // JPEG, since PNG is lossless.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(path);
        try {
            return bitmap.compress(format, 90, out);
        } finally {
            // Closed in finally, so the file handle is released even if compress throws.
            out.close();
        }
    }

    /**
     * 按比例缩放，宽高至少 1 像素
     */
    public static Bitmap scale(Bitmap bitmap, double ratio) {
        // Sizes are truncated toward zero; for example, a 100x3 bitmap at ratio 0.1 gives 10x0,
        // which becomes 10x1 because createScaledBitmap rejects zero sizes.
        int width = Math.max(1, (int) (bitmap.getWidth() * ratio));
        int height = Math.max(1, (int) (bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
