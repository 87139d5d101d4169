/*
 * A text view that is collapsed to five lines and, when its text has more lines than the limit,
 * draws an expand label in the bottom-right corner. onDraw places that label and its slightly
 * larger touch area. onTouchEvent records where each press starts, and the internal click handler
 * checks that point against the touch area. A tap there raises the limit to the full line count
 * and reports it through OnExpandListener. Any other tap goes to the listener given to
 * setOnClickListener, which is stored apart from the internal one. A pre-draw listener keeps extra
 * bottom padding in place while the text is cut off.
 */
package com.netease.cain.news.post;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

/**
 * 带展开收起效果的Text
 */
public class ExpandTextView extends BaseTextView {
    /**
     * A copy of the last value passed to setMaxLines. Every "more lines than allowed" check
     * compares getLineCount against it.
     */
    private int maxLines;
    private Paint paint;
    private int touchX, touchY;
    private View.OnClickListener clickListener;
    private String expandText;
    /**
     * Base padding is read from XML once. updatePadding always rebuilds padding from these values,
     * so padding set later by other code is overwritten before the next draw.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int extraBottomPadding;
    /**
     * 绘制展开/收起文字的矩形
     */
    private Rect drawRect, touchRect;
    private OnExpandListener expandListener;
    private int[] paddingAttrs = new int[]{
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom,
    };
    /**
     * 矩形宽高
     */
    private int expandWidth, expandHeight;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indexes 0 to 3 follow the order of paddingAttrs, and any attribute that is not set
        // defaults to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, paddingAttrs);
        paddingLeft = a.getDimensionPixelOffset(0, 0);
        paddingTop = a.getDimensionPixelOffset(1, 0);
        paddingRight = a.getDimensionPixelOffset(2, 0);
        paddingBottom = a.getDimensionPixelOffset(3, 0);
        a.recycle();
        initView();
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    public interface OnExpandListener {
        void onExpanded(int lineCount);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    /**
     * For example, with paddingBottom 10 and extraBottomPadding 20, a 7-line text under a 5-line
     * limit gets a bottom padding of 30. After expanding, maxLines equals the line count, so it
     * drops back to 10.
     */
    public void updatePadding() {
        if (getLineCount() > maxLines) {
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + extraBottomPadding);
        } else {
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public void collapse() {
        setMaxLines(5);
    }

    private void initView() {
        collapse();
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.common_main_text_red));
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.expand_text_size));
        extraBottomPadding = getResources().getDimensionPixelOffset(R.dimen.expand_text_extra_padding_bottom);
        expandText = getResources().getString(R.string.textView_expand);
        Rect rect = new Rect();
        // The label is measured once. expandWidth and expandHeight then size both the drawn label
        // area and the touch area in onDraw.
        paint.getTextBounds(expandText, 0, expandText.length(), rect);
        expandWidth = rect.right - rect.left;
        expandHeight = rect.bottom - rect.top;
        drawRect = new Rect();
        touchRect = new Rect();
        // Registered on super because the setOnClickListener override below only stores the
        // caller's listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // touchX and touchY come from the last ACTION_DOWN, so a click expands the text
                // only if the press began inside the touch area.
                if (getLineCount() > maxLines && touchRect.contains(touchX, touchY)) {
                    setMaxLines(getLineCount()); // 设置完整展开
                    updatePadding(); // 更新padding
                    if (expandListener != null)
                        expandListener.onExpanded(maxLines);
                } else {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            }
        });
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                updatePadding();
                return true;
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            // Outside the label, the down event reaches the base class only when a caller listener
            // exists. Otherwise returning false leaves the rest of the gesture to the parent.
            consumed = touchRect.contains(touchX, touchY) ? super.onTouchEvent(event) : clickListener != null && super.onTouchEvent(event);
        } else {
            consumed = super.onTouchEvent(event);
        }
        return consumed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getLineCount() > maxLines) {
            int width = getWidth();
            int height = getHeight();
            // For example, with width 600, height 200, expandWidth 60, expandHeight 30 and right
            // padding 20: drawRect is left 520, top 155, right 600, bottom 200. touchRect is 515,
            // 150, 605, 205, and the text baseline is at 185.
            int right = width - expandWidth;
            int bottom = height - expandHeight;
            drawRect.left = right - getPaddingRight();
            drawRect.top = bottom - 15;
            drawRect.right = right + expandWidth;
            drawRect.bottom = bottom + expandHeight;
            touchRect.left = drawRect.left - 5;
            touchRect.right = drawRect.right + 5;
            touchRect.top = drawRect.top - 5;
            touchRect.bottom = drawRect.bottom + 5;
            canvas.drawText(expandText, drawRect.left, drawRect.top + expandHeight, paint);
        }
    }
}
