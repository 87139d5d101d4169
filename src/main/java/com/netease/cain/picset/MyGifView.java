/*
 * GIF-capable image view that calls update() on an attached PhotoViewAttacher after a new image is
 * set by URI or bitmap, so the zoom and pan bounds follow the new drawable. The attacher is
 * supplied afterwards through setAttacher; while it is null, the setters just show the image.
 */
package com.netease.cain.picset;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MyGifView extends GifImageView {
    private PhotoViewAttacher photoAttacher;

    public void setAttacher(PhotoViewAttacher photoViewAttacher) {
        this.photoAttacher = photoViewAttacher;
    }

    public MyGifView(Context context) {
        super(context);
    }

    public MyGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(Uri uri) {
        // An OutOfMemoryError during the load is printed and swallowed, so the attacher still
        // updates and the caller sees no error.
        try {
            super.setImageURI(uri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (photoAttacher != null) {
            photoAttacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        if (photoAttacher != null) {
            photoAttacher.update();
        }
    }

}
