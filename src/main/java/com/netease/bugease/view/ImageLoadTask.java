/*
 * Loads a bitmap from a path into a SketchView unless that view has been released, storing both
 * the full bitmap and a copy scaled by 0.05, then requests layout and redraw. If loading returns
 * null, it shows a short error toast instead.
 */
package com.netease.bugease.view;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.netease.bugease.util.BitmapUtil;

class ImageLoadTask implements Runnable {
    final SketchView sketchView;
    final String path;

    ImageLoadTask(SketchView sketchView, String path) {
        this.sketchView = sketchView;
        this.path = path;
    }

    @Override
    public void run() {
        if (!this.sketchView.released) {
            Bitmap bitmap = this.sketchView.loadBitmap(this.path);
            if (bitmap != null) {
                this.sketchView.bitmap = bitmap;
                this.sketchView.scaledBitmap = BitmapUtil.scale(bitmap, 0.05);
                this.sketchView.requestLayout();
                this.sketchView.invalidate();
                return;
            }
            Toast.makeText(this.sketchView.context, "非法文件！", Toast.LENGTH_SHORT).show();
        }
    }
}
