/*
 * A BaseScrollView whose single child can be dragged past the top or bottom edge and springs back
 * on release. On ACTION_DOWN it records whether the content sits at an edge. Each ACTION_MOVE
 * shifts the child's layout by the scaled finger distance and reports it to an optional
 * PullOffsetListener. ACTION_UP or ACTION_CANCEL snaps the layout back to the rest rectangle
 * captured in onLayout and plays a translate animation whose progress is also reported. Every
 * event is then passed on to the ScrollView, so ordinary scrolling still runs.
 */
package com.netease.cain.leaf.lib.widget.scroll;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

/**
 * 可下拉 自动回弹的ScrollView
 *
 */
public class ReboundScrollView extends BaseScrollView {

    /**
     * 移动因子, 范围0~1, 是一个手指拉动的距离与该控件拉动的距离的百分比
     */
    private float moveFactor = 0.5f;
    /**
     * 回滚峰值
     */
    private int maxHeight = 300;
    /**
     * 回弹时间
     */
    private int animDuring = 300;

    /**
     * 是否需要下拉回弹效果, 默认为true
     */
    private boolean needPullDown = true;

    /**
     * 是否需要上拉回弹效果, 默认为true
     */
    private boolean needPullUp = true;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置拉动因子
     */
    public void setMoveFactor(float moveFactor) {
        this.moveFactor = moveFactor;
    }

    /**
     * 设置回滚时间
     */
    public void setAnimDuring(int animDuring) {
        this.animDuring = animDuring;
    }

    /**
     * 设置回滚峰值
     *
     * @param maxHeight 像素值
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * 设置是否需要下拉效果
     */
    public void setNeedPullDown(boolean needPullDown) {
        this.needPullDown = needPullDown;
    }

    /**
     * 设置是否需要上拉效果
     */
    public void setNeedPullUp(boolean needPullUp) {
        this.needPullUp = needPullUp;
    }

    @Override
    protected void onFinishInflate() {
        // With no child, contentView stays null and dispatchTouchEvent skips all pull handling.
        if (getChildCount() <= 0) {
            return;
        }
        contentView = getChildAt(0);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }

        // 记录初始化后的位置
        originRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }


    /**
     * contentView 在scrollView上的位置
     */
    private Rect originRect = new Rect();

    /**
     * 按下时的Y坐标
     */
    private float downY;

    /**
     * 按下时是否能下拉/上拉, 松开时赋值为false
     */
    private boolean pullDownAtStart = false;
    private boolean pullUpAtStart = false;

    /**
     * 是否正在下拉/上拉
     */
    private boolean pulling = false;

    /**
     * 唯一的子View
     */
    private View contentView;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Sampled at touch-down; later moves only re-sample while both flags are false.
                pullDownAtStart = canPullDown();
                pullUpAtStart = canPullUp();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 已经下拉/上拉不在原位时
                if (pulling) {
                    // 创建回弹动画
                    TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originRect.top);
                    // The animation's Y deltas run from the pulled top to the rest top: with
                    // originRect.top at 0 and the child pulled to 120, the child is drawn 120 px
                    // down at the start and moves to 0 after the layout reset below.
                    anim.setDuration(animDuring);

                    contentView.startAnimation(anim);

                    // The offset is taken before the layout reset below, which would make it 0.
                    final float offset = contentView.getTop() - originRect.top;
                    if(pullOffsetListener != null) {
                        pullOffsetListener.onPullReleased(offset);
                    }
                    // 监听动画
                    anim.setInterpolator(new Interpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // Returning input unchanged keeps the timing linear, while the
                            // callback reports the remaining offset, falling from offset to 0 as
                            // input goes from 0 to 1.
                            if(pullOffsetListener != null) {
                                pullOffsetListener.onPullOffset(offset * (1 - input));
                            }
                            return input;
                        }
                    });

                    // 回到原位
                    contentView.layout(originRect.left, originRect.top, originRect.right, originRect.bottom);

                    // 置为初始状态
                    pullDownAtStart = false;
                    pullUpAtStart = false;
                    pulling = false;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // 不能下拉/上拉且不在原位
                if (!pullDownAtStart && !pullUpAtStart) {
                    // Neither edge was reachable at touch-down, so the start point moves with the
                    // finger until an edge is reached; the pull distance is then measured from
                    // there rather than from the original touch.
                    downY = ev.getY();
                    // 重新判断能否下拉/上拉
                    pullDownAtStart = canPullDown();
                    pullUpAtStart = canPullUp();
                    break;
                }

                // Positive offsets mean the finger moved down.
                int offsetY = (int) (ev.getY() - downY);

                // 是否需要移动布局的判断
                boolean move =
                        // 向下拉, 且可以下拉
                        (offsetY > 0 && pullDownAtStart)
                                // 向上拉, 且可以上拉
                                || (offsetY < 0 && pullUpAtStart)
                                // 既可以上拉又可以下拉
                                || (pullUpAtStart && pullDownAtStart);

                if (move) {
                    // 偏移值
                    int finalOffset = (int) (offsetY * moveFactor);

                    // Worked: with moveFactor 0.5, a 200 px drag moves the child 100 px, and an
                    // 800 px drag gives 400, which is capped to maxHeight 300; negative offsets
                    // from pulling up are not capped here.
                    finalOffset = finalOffset > maxHeight ? maxHeight : finalOffset;

                    // 移动控件
                    contentView.layout(originRect.left, originRect.top + finalOffset, originRect.right, originRect.bottom + finalOffset);
                    if (pullOffsetListener != null) {
                        // Reports the offset relative to originRect.top, as onPullReleased does.
                        pullOffsetListener.onPullOffset(finalOffset);
                    }
                    // Marks the content as displaced so that release plays the rebound.
                    pulling = true;
                }

                break;
        }
        // The event always continues to ScrollView, which scrolls or intercepts as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否满足下拉
     */
    private boolean canPullDown() {
        // True, when pull-down is enabled, at the top or whenever the content ends above
        // the viewport's bottom edge.
        return needPullDown && (getScrollY() == 0// 子view在顶部
                || contentView.getHeight() < getHeight() + getScrollY());
    }

    /**
     * 判断是否满足上拉
     */
    private boolean canPullUp() {
        // At the bottom when content height fits within viewport height plus scroll: content 1500,
        // viewport 1000 and scrollY 500 give 1500 <= 1500, which is true.
        return needPullUp && contentView.getHeight() <= getHeight() + getScrollY();// 子view到达底部
    }

    /**
     * Optional; null disables both offset callbacks.
     */
    private PullOffsetListener pullOffsetListener;

    public void setOnPullOffset(PullOffsetListener pullOffsetListener) {
        this.pullOffsetListener = pullOffsetListener;
    }

    public interface PullOffsetListener {
        /**
         * 移动监听
         *
         * @param offset 移动的像素
         */
        void onPullOffset(float offset);

        /**
         * Called once on release with the offset at that moment, before the animation's
         * onPullOffset calls.
         */
        void onPullReleased(float offset);
    }
}
