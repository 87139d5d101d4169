/*
 * Turns a font id and path into a Typeface: id -1 gives the system default, and any other id is
 * tried first as an app asset path and then as a file path.
 */
package com.netease.cain.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.netease.cain.common.Logger;
import com.netease.cain.common.MyApplication;

public class FontLoader {

    public static Typeface loadTypeface(int id, String path) {
        Typeface typeface = createTypeface(id, path);
        // Null here means the asset attempt failed and was logged. A downloaded font stored by
        // absolute path reaches the file attempt this way.
        if (typeface == null) {
            typeface = createTypefaceFromFile(path);
        }
        return typeface;
    }

    private static Typeface createTypeface(int id, String path) {
        Typeface result = null;

        if (id == -1) {
            result = Typeface.DEFAULT;
        } else {
            try {
                result = Typeface.createFromAsset(MyApplication.getInstance().getAssets(), path);
            } catch (RuntimeException e) {
                Logger.log(e.getMessage());
            }
        }
        return result;
    }

    private static Typeface createTypefaceFromFile(String path) {
        Typeface result = null;

        // A null or empty path skips loading and returns null, so loadTypeface can also return
        // null.
        if (!TextUtils.isEmpty(path)) {
            try {
                result = Typeface.createFromFile(path);
            } catch (RuntimeException e) {
                Logger.log(e.getMessage());
            }
        }
        return result;
    }
}
