/*
 * Undo and redo history for doodles on one image. Each kind of edit keeps a list of drawn strokes
 * and a redo list. Stroke stores raw points and builds an Android Path from them only when asked.
 */
package com.netease.bugease.sketch;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一张图片上的涂鸦记录（画笔和马赛克各一组，另有各自的重做栈），坐标是图片的像素坐标。
 * 可序列化，随 Intent 在报告页和编辑页之间传递。
 */
public class ImageData implements Serializable {

    public final ArrayList<Stroke> paintRecords = new ArrayList<>();
    public final ArrayList<Stroke> paintRedo = new ArrayList<>();
    public final ArrayList<Stroke> mosaicRecords = new ArrayList<>();
    public final ArrayList<Stroke> mosaicRedo = new ArrayList<>();

    /**
     * 一笔：颜色、宽度和经过的点
     */
    public static class Stroke implements Serializable {
        public final int color;
        public final float width;
        /**
         * Points are stored as float pairs because Path is not Serializable; the path field is
         * transient and is rebuilt after deserialization.
         */
        private final ArrayList<float[]> points = new ArrayList<>();
        private transient Path path;

        public Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }

        public void addPoint(float x, float y) {
            points.add(new float[]{x, y});
            // Every new point drops the cached path, so the next getPath call rebuilds it with
            // this point.
            path = null;
        }

        /**
         * The points joined by quadratic curves through their midpoints; a single point gives a
         * dot.
         */
        public Path getPath() {
            if (path == null) {
                path = new Path();
                // Needs at least one point: get(0) on an empty stroke throws.
                float[] first = points.get(0);
                path.moveTo(first[0], first[1]);
                if (points.size() == 1) {
                    // A zero-length path would draw nothing, so a segment of a tenth of a pixel
                    // makes a single tap show as a dot.
                    path.lineTo(first[0] + 0.1f, first[1]);
                }
                for (int i = 1; i < points.size(); i++) {
                    float[] prev = points.get(i - 1);
                    float[] cur = points.get(i);
                    // Each previous point is the control point and each curve ends at the midpoint
                    // to the current point; for example, points (0,0), (10,0), (10,10) give curves
                    // ending at (5,0), then (10,5).
                    path.quadTo(prev[0], prev[1], (prev[0] + cur[0]) / 2, (prev[1] + cur[1]) / 2);
                }
                if (points.size() > 1) {
                    float[] last = points.get(points.size() - 1);
                    // The midpoint chain stops half a segment short, so a straight line finishes
                    // the stroke at its last point.
                    path.lineTo(last[0], last[1]);
                }
            }
            return path;
        }
    }
}
