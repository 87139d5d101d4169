/*
 * Picasso transformation that paints the source bitmap, through a clamped shader, into a new
 * same-size ARGB bitmap as a rounded rectangle. The rectangle is inset by the margin on every
 * side, and the corners and margin stay transparent.
 */
package com.netease.cain.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements Transformation {
    private final int radius;
    private final int margin;

    public RoundedTransformation(final int radius, final int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        final Bitmap output = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        // A 100x80 source with margin 5 gives the rectangle (5,5)-(95,75), with radius as both
        // corner radii.
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin,
                        source.getHeight() - margin), radius, radius,
                paint);

        // Picasso expects the source to be recycled when a different bitmap is returned.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        // Picasso uses this key to cache results, so it must differ for each radius and margin
        // pair.
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
