package com.netease.cain.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * BitmapFactory as Robolectric's legacy graphics host it, for tests that hand the app a picture
 * file: its decodeFile gives the size of the picture but not its type, which a device's gives in
 * options.outMimeType (ImageUploadTask reads it to keep a GIF as it is), so the type is read from
 * the file's header here. Used with {@code @Config(shadows = SandboxBitmapFactory.class)}.
 */
@Implements(BitmapFactory.class)
public class SandboxBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        Bitmap bitmap = ShadowBitmapFactory.decodeFile(pathName, options);
        if (options != null && options.outMimeType == null && options.outWidth > 0) {
            try (InputStream in = new BufferedInputStream(new FileInputStream(pathName))) {
                options.outMimeType = URLConnection.guessContentTypeFromStream(in);
            } catch (IOException e) {
                // not readable: no type, as on a device
            }
        }
        return bitmap;
    }
}
