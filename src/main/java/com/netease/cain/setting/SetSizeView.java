/*
 * Slider with four stops, levels 0 to 3, for picking a text size. onMeasure derives the track from
 * the width and the thumb radius, and onDraw paints the track, two ticks, end circles, a small and
 * a large letter, and the thumb at thumbX. onTouchEvent lets the user drag the thumb. On release,
 * computeLevel snaps to the nearest stop and animateToLevel slides the thumb there, reporting the
 * level to the listener when the animation ends. The width must be exact.
 */
package com.netease.cain.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.netease.cain.R;
import com.netease.cain.helper.DensityUtil;

public class SetSizeView extends View {

    private Paint paint;
    private String text = "A";
    private int measuredWidth;
    private int measuredHeight;

    /**
     * 字体 {@link Rect}
     */
    private Rect textBounds;

    /**
     * 线条颜色
     */
    private int lineColor = getResources().getColor(R.color.common_line);

    /**
     * 文字颜色
     */
    private int mainTextColor = getResources().getColor(R.color.common_main_text);

    /**
     * Fills the thumb circle in onDraw.
     */
    private int redTextColor = getResources().getColor(R.color.common_main_text_red);

    /**
     * 圆点颜色
     */
    private int circleColor = getResources().getColor(R.color.C_BBA981);

    /**
     * Geometry in pixels, set in onMeasure. startX and endX are the first and last stops, centerY
     * is the track line, targetX is the stop the thumb rests at or snaps to, and thumbX is where
     * the thumb is drawn.
     */
    private int startX;
    private int centerY;
    private int endX;
    private int targetX;
    private int thumbX;

    /**
     * These are only defaults; the constructor overwrites every size below from the styled
     * attributes.
     */
    private int bigTextSize = 42;    //px
    private int smallTextSize = 23;    //px

    private int thumbRadius = 24;
    private int smallCircleRadius = 10;
    private int bigCircleRadius = 14;

    public final float ratio = 0.37f;

    /**
     * The current stop, 0 to 3; it is written by setLevel and at the end of a drag.
     */
    private int level;

    private int strokeWidth = 4;
    /**
     * One third of the track length between startX and endX, truncated.
     */
    private int segmentWidth;

    /**
     * Lets onMeasure move thumbX to the level's stop only once, so later measure passes leave a
     * dragged thumb where it is.
     */
    private boolean firstLayout = true;

    public SetSizeView(Context context) {
        this(context, null);
    }

    public SetSizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The distance from the track line down to the letters' baseline: 40 dp converted to
        // pixels.
        textYOffset = DensityUtil.dip2px(getContext(), 40);

        // Attributes are read by index, so the indices must follow the styleable's declaration
        // order: 0 thumb radius, 1 big circle, 2 small circle, 3 big text, 4 small text, 5 stroke
        // width.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SetSizeView, 0, 0);
        bigTextSize = (int) a.getDimension(3, 42.0f);
        smallTextSize = (int) a.getDimension(4, 23.0f);
        thumbRadius = (int) a.getDimension(0, 24.0f);
        bigCircleRadius = (int) a.getDimension(1, 14.0f);
        smallCircleRadius = (int) a.getDimension(2, 10.0f);
        strokeWidth = (int) a.getDimension(5, 4.0f);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);

        // One animator is reused for every snap; animateToLevel clears its listeners before each
        // start.
        animator = new ValueAnimator();
    }

    /**
     * Values outside 0..3 throw. Only level is stored here; thumbX takes the level's position on
     * the first measure only.
     */
    public void setLevel(int level) {
        if (level >= 0 && level <= 3) {
            this.level = level;
        } else
            throw new IllegalStateException("wrong level");
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        /**
         * 只处理宽度为MATCH_PARENT的情况
         */
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //  默认整个view的宽度和在xml中声明的宽高的值
        measuredWidth = widthSize;

        //  首个刻度的横坐标和刻度线的纵坐标，都偏移thumb的半径
        startX = getPaddingLeft() + thumbRadius;
        centerY = getPaddingTop() + thumbRadius;

        //  最后一个刻度的横坐标
        endX = measuredWidth - getPaddingRight() - thumbRadius;

        //  两个刻度之间的距离
        segmentWidth = ((endX - startX) / 3);

        // Example: width 1080, no padding and thumbRadius 24 give startX 24, endX 1056 and
        // segmentWidth 344, so level 2 puts targetX at 712.
        targetX = (startX + level * segmentWidth);

        if (firstLayout) {
            thumbX = targetX;
            firstLayout = false;
        }

        /**
         * 测量高度
         */
        textBounds = new Rect();
        // Any width mode other than EXACTLY throws, so the view needs a fixed or match-parent
        // width.
        if (widthMode == MeasureSpec.EXACTLY) {

            //  保存字体边框的变量，主要用来获取字体的高度
            textBounds = new Rect();

            // Only AT_MOST computes a height: letter height, vertical padding, textYOffset and the
            // thumb diameter. Any other mode takes heightSize as given.
            if (heightMode == MeasureSpec.AT_MOST) {
                //  测量字体高度
                paint.setTextSize(bigTextSize);
                paint.getTextBounds(text, 0, text.length(), textBounds);

                //  view 高度=默认高度值+文字的左下角的y值
                measuredHeight = (int) (textBounds.height() + (float) getPaddingTop() + (float) getPaddingBottom() + (float) textYOffset + thumbRadius * 2);

            } else
                measuredHeight = heightSize;

        } else
            throw new IllegalStateException("not allowed in this place");

        setMeasuredDimension(measuredWidth, measuredHeight);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(lineColor);

        // The full track runs from the first stop to the last.
        canvas.drawLine(startX, centerY, endX, centerY, paint);

        // Ticks 10 px tall mark the two middle stops; the end stops are marked by circles instead.
        canvas.drawLine(
                startX + segmentWidth, centerY,
                startX + segmentWidth, (centerY - 10),
                paint);

        canvas.drawLine(
                startX + 2 * segmentWidth, centerY,
                startX + 2 * segmentWidth, (centerY - 10),
                paint);

        paint.setColor(circleColor);

        //  绘制结尾的圆,前两个点为圆心点坐标，最后一个参数为半径
        canvas.drawCircle(endX, centerY, bigCircleRadius, paint);
        canvas.drawCircle(startX, centerY, smallCircleRadius, paint);

        paint.setColor(mainTextColor);
        paint.setTextSize(smallTextSize);
        // Each letter is centred on its end stop by subtracting half its measured width: the small
        // size sits at the start, the big size at the end.
        textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, startX - textBounds.width() / 2, centerY + textYOffset, paint);

        paint.setTextSize(bigTextSize);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, endX - textBounds.width() / 2, centerY + textYOffset, paint);

        paint.setColor(redTextColor);
        // The thumb is drawn last so it covers the track and circles beneath it.
        canvas.drawCircle(thumbX, centerY, thumbRadius, paint);
    }

    private boolean dragging = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Moves follow the finger only after a DOWN that started a drag. Once x leaves the
                // range, updates stop and the thumb stays at its last in-range position.
                if (dragging && isInThumbRange(x)) {
                    thumbX = x;
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isInThumbRange(x)) {
                    // A drag starts when the touch is within twice the thumb radius of the resting
                    // stop targetX, not thumbX. Example: radius 24 with a touch 30 px right and 40
                    // px below gives a distance of 50, which exceeds 48, so no drag starts.
                    if (((int) Math.sqrt(Math.abs(Math.pow(x - targetX, 2))
                            + Math.abs(Math.pow(y - centerY, 2))) -
                            2 * thumbRadius)
                            <= 0) {
                        dragging = true;
                    }
                    // A DOWN inside the range returns true even when no drag starts, so later
                    // events still arrive but MOVE ignores them.
                    break;
                }
                // Returning false on DOWN means the view gets no further events from this gesture.
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    level = computeLevel();
                    // Only a non-negative level from computeLevel starts the snap animation.
                    if (level >= 0)
                        animateToLevel();
                    dragging = false;
                }
                break;
            }
            default:
                // Other actions are consumed with no change.
                return true;
        }

        return true;
    }

    private boolean isInThumbRange(int x) {
        // Accepts x up to one thumb radius beyond either end stop, with both bounds exclusive.
        return x > (startX - thumbRadius) && x < (endX + thumbRadius);
    }

    /**
     * Returns the first stop within half a segment of thumbX and sets targetX to it, or returns
     * -1. Example: with startX 24, segmentWidth 344 and thumbX 600, stop 1 at 368 is 232 away and
     * stop 2 at 712 is 112 away, within 172, so the result is 2.
     */
    public int computeLevel() {
        for (int i = 0; i < 4; i++) {
            int temp = i * segmentWidth + startX;
            if (Math.abs(thumbX - temp) <= segmentWidth / 2) {
                targetX = temp;
                return i;
            }
        }
        return -1;
    }

    private ValueAnimator animator;

    public void animateToLevel() {

        animator.setIntValues(thumbX, targetX);

        /*
         * 现在简单的根据移动距离和两个刻度之间的距离来决定移动的时间
         * 移动segmentWidth/2个像素对应500毫秒
         */
        int animDuration = (int) (500.0 * (Math.abs(thumbX - targetX)) / (segmentWidth / 2));

        animator.setDuration(animDuration);

        animator.setInterpolator(new LinearInterpolator());

        // Clearing old listeners stops the reused animator from firing callbacks added by earlier
        // snaps.
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (int) animation.getAnimatedValue();
                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // Reports the level set when the drag ended, after the thumb has reached
                    // targetX.
                    listener.onLevelChanged(level);
                }
            }
        });

        animator.start();
    }

    private int textYOffset;

    private OnTextSizeChangeListener listener;

    public void setOnTextSizeListener(OnTextSizeChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTextSizeChangeListener {
        /**
         * 当缩放锚点滚动结束时回调
         *
         * @param level 字体缩放等级
         */
        void onLevelChanged(int level);
    }

    /**
     * Scale factor per slider level, by ordinal 0 to 3; for example, level 2 maps to BIG, 1.24.
     */
    public enum TextLevel {

        SMALL(1),
        STANDARD(1.12f),
        BIG(1.24f),
        SUPERBIG(1.37f);

        public float getValue() {
            return value;
        }

        private float value;

        TextLevel(float value) {
            this.value = value;
        }

        /**
         * Maps a level by ordinal and throws ArrayIndexOutOfBoundsException outside 0 to 3. It
         * overloads the enum's built-in valueOf(String) rather than replacing it.
         */
        public static TextLevel valueOf(int level) {
            return values()[level];
        }
    }

}
