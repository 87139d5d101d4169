/*
 * Shows a bitmap scaled to fit its parent and records touch strokes on it in the image's own pixel
 * coordinates. A touch-down starts a Stroke in the list chosen by strokeType, and each move
 * extends it. Undo and redo move the last stroke between that type's record and redo lists in the
 * ImageData. onDraw sets scale from the laid-out width, and touch handling and getResultBitmap
 * divide by it to map screen positions back to full-size pixels. The listener is told after each
 * change to those lists.
 */
package com.netease.bugease.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bugease.sketch.ImageData;
import com.netease.bugease.util.DensityUtil;
import com.netease.bugease.util.ImageUtil;

import java.util.ArrayList;

/**
 * 涂鸦画板：显示一张图片，在上面用画笔（strokeType 1）或马赛克（strokeType 2）涂画，两种笔画各自撤销、重做。
 * 视图按图片比例缩放到父容器能放下的最大尺寸；笔画按图片像素坐标记录，所以 getResultBitmap 得到原尺寸的结果。
 */
public class SketchView extends View {

    /**
     * 涂鸦记录变化时回调，用来刷新撤销、重做按钮
     */
    public interface OnDrawChangedListener {
        void updateUndoRedoIcons();
    }

    /**
     * 1 表示涂鸦模式，画笔和马赛克都是 1，由 strokeType 区分
     */
    public static int drawMode = 0;

    final Context context;
    /**
     * The full-size image. It is null until loaded, and measuring, drawing, touch handling and
     * getResultBitmap all check for that.
     */
    Bitmap bitmap;
    // 5% 大小的副本，放大后就是马赛克
    Bitmap scaledBitmap;
    /**
     * Set once the view leaves its window; this class never clears it.
     */
    boolean released;

    private ImageData sketchData = new ImageData();
    private OnDrawChangedListener onDrawChangedListener;
    /**
     * False by default, so touches pass through until setOpenDrawing(true) is called.
     */
    private boolean openDrawing;
    private int strokeType = 1;
    private int strokeColor = Color.RED;
    private float mosaicSize = 30f;
    /**
     * The pen width, 3 dp in view pixels. Each new stroke converts it to image pixels.
     */
    private final float paintWidth;
    // 视图像素 / 图片像素
    private float scale = 1f;
    /**
     * The stroke being drawn between touch-down and touch-up; null otherwise.
     */
    private ImageData.Stroke currentStroke;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mosaicPaint = new Paint();

    public SketchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.paintWidth = DensityUtil.dpToPx(context, 3);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        mosaicPaint.setStyle(Paint.Style.STROKE);
        mosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        // 不过滤，放大的小图保持方块
        mosaicPaint.setFilterBitmap(false);
    }

    public void setOnDrawChangedListener(OnDrawChangedListener listener) {
        this.onDrawChangedListener = listener;
    }

    /**
     * 视图挂上窗口后在主线程读取图片
     */
    public void setBackgroundByPath(String path) {
        post(new ImageLoadTask(this, path));
    }

    Bitmap loadBitmap(String path) {
        // Null options decode the file at full size, and a file that cannot be opened gives null.
        return ImageUtil.decodeFile(path, null);
    }

    /**
     * Replaces all four stroke lists at once. The listener then refreshes its buttons from the new
     * counts.
     */
    public void setSketchData(ImageData data) {
        this.sketchData = data;
        invalidate();
        notifyChanged();
    }

    public void setOpenDrawing(boolean openDrawing) {
        this.openDrawing = openDrawing;
    }

    /**
     * drawMode is static, so every SketchView shares it; this class only reads it.
     */
    public int getEditMode() {
        return drawMode;
    }

    public void setStrokeType(int strokeType) {
        this.strokeType = strokeType;
    }

    public int getStrokeType() {
        return strokeType;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    /**
     * 马赛克笔画的宽度，视图像素
     */
    public void setMosaicSize(float size) {
        this.mosaicSize = size;
    }

    public int getPaintRecordCount() {
        return sketchData.paintRecords.size();
    }

    public int getPaintRedoCount() {
        return sketchData.paintRedo.size();
    }

    public int getMosaicRecordCount() {
        return sketchData.mosaicRecords.size();
    }

    public int getMosaicRedoCount() {
        return sketchData.mosaicRedo.size();
    }

    /**
     * 撤销当前笔画类型的最后一笔
     */
    public void undoDraw() {
        // Only the newest stroke of the current strokeType is undone. Strokes of the other type
        // stay.
        move(records(), redoRecords());
    }

    public void redoDraw() {
        move(redoRecords(), records());
    }

    private void move(ArrayList<ImageData.Stroke> from, ArrayList<ImageData.Stroke> to) {
        // An empty source list does nothing and sends no notification.
        if (!from.isEmpty()) {
            to.add(from.remove(from.size() - 1));
            invalidate();
            notifyChanged();
        }
    }

    private ArrayList<ImageData.Stroke> records() {
        // Any strokeType other than 2 selects the pen lists.
        return strokeType == 2 ? sketchData.mosaicRecords : sketchData.paintRecords;
    }

    private ArrayList<ImageData.Stroke> redoRecords() {
        return strokeType == 2 ? sketchData.mosaicRedo : sketchData.paintRedo;
    }

    private void notifyChanged() {
        if (onDrawChangedListener != null) {
            onDrawChangedListener.updateUndoRedoIcons();
        }
    }

    /**
     * 原尺寸的图片加上涂鸦，以及同一父容器中的标签；图片还没读出时返回 null
     */
    public Bitmap getResultBitmap() {
        if (bitmap == null) {
            return null;
        }
        // The output has the source bitmap's size, not the view's.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawSketch(canvas);
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Only visible tag views in the same parent are drawn, in child order.
                if (child instanceof DraggableTagView && child.getVisibility() == VISIBLE) {
                    canvas.save();
                    // Tags are laid out in view pixels, so the canvas is scaled back by 1/scale.
                    // The translate comes after the scale, so its offset is in view pixels too.
                    // Example: at scale 0.5, a tag 40 px to the right of this view lands at 80
                    // image px.
                    canvas.scale(1 / scale, 1 / scale);
                    canvas.translate(child.getLeft() - getLeft(), child.getTop() - getTop());
                    child.draw(canvas);
                    canvas.restore();
                }
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // fit is the largest factor that keeps the image within every bounded side. Example: a
        // 2000x1000 image with 1000x800 available gives min(0.5, 0.8) = 0.5, so the view measures
        // 1000x500.
        float fit = Float.MAX_VALUE;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            fit = Math.min(fit, (float) MeasureSpec.getSize(widthMeasureSpec) / bitmap.getWidth());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            fit = Math.min(fit, (float) MeasureSpec.getSize(heightMeasureSpec) / bitmap.getHeight());
        }
        // When neither side is bounded, the image is shown at its own size.
        if (fit == Float.MAX_VALUE) {
            fit = 1f;
        }
        setMeasuredDimension(Math.round(bitmap.getWidth() * fit), Math.round(bitmap.getHeight() * fit));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // scale is recomputed on every draw from the laid-out width and stays 1 until the first
        // draw.
        scale = (float) getWidth() / bitmap.getWidth();
        canvas.save();
        canvas.scale(scale, scale);
        drawSketch(canvas);
        canvas.restore();
    }

    /**
     * 按图片像素坐标画：图片，马赛克，再是画笔
     */
    private void drawSketch(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The mosaic needs both a recorded mosaic stroke and the small copy. Without scaledBitmap,
        // mosaic strokes are not drawn.
        if (!sketchData.mosaicRecords.isEmpty() && scaledBitmap != null) {
            BitmapShader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // The matrix stretches the small copy back over the whole image, so each of its pixels
            // becomes a block. At 5%, a 1000 px wide image gives a 50 px copy, which makes 20 px
            // blocks.
            matrix.setScale((float) bitmap.getWidth() / scaledBitmap.getWidth(),
                    (float) bitmap.getHeight() / scaledBitmap.getHeight());
            shader.setLocalMatrix(matrix);
            mosaicPaint.setShader(shader);
            for (ImageData.Stroke stroke : sketchData.mosaicRecords) {
                mosaicPaint.setStrokeWidth(stroke.width);
                // Each stroke paints the stretched blocks only where its path runs, so the covered
                // area looks pixelated.
                canvas.drawPath(stroke.getPath(), mosaicPaint);
            }
        }
        // Pen strokes are drawn last so they sit above the mosaic.
        for (ImageData.Stroke stroke : sketchData.paintRecords) {
            strokePaint.setColor(stroke.color);
            strokePaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.getPath(), strokePaint);
        }
    }

    /**
     * 涂鸦打开时处理触摸，否则交给父容器
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent.
        if (!openDrawing || bitmap == null) {
            return false;
        }
        // Converts view pixels to image pixels. At scale 0.5, a touch at (100, 40) is recorded as
        // (200, 80).
        float x = event.getX() / scale;
        float y = event.getY() / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (strokeType == 2) {
                    // Widths are divided by scale so a stroke looks the same on screen at any fit:
                    // mosaicSize 30 at scale 0.5 becomes 60 image px. Drawing mosaic strokes never
                    // reads the 0 color.
                    currentStroke = new ImageData.Stroke(0, mosaicSize / scale);
                } else {
                    currentStroke = new ImageData.Stroke(strokeColor, paintWidth / scale);
                }
                currentStroke.addPoint(x, y);
                records().add(currentStroke);
                // 新的一笔之后不能再重做
                redoRecords().clear();
                invalidate();
                notifyChanged();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no handled touch-down before it is ignored.
                if (currentStroke != null) {
                    currentStroke.addPoint(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finished stroke stays in its list; only the reference is dropped.
                currentStroke = null;
                break;
        }
        // Taking the touch-down event is what makes the later move and up events arrive here.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        released = true;
        super.onDetachedFromWindow();
    }
}
