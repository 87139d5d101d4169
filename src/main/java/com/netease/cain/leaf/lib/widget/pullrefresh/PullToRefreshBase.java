/*
 * A gesture first passes through onInterceptTouchEvent, which claims it once the child is at an
 * edge and the finger has moved past the touch slop. onTouchEvent then turns each move into a
 * damped scroll through pullHeaderLayout or pullFooterLayout. Those update pullDownState or
 * pullUpState and mirror them into the layouts. onRelease turns a far enough pull into
 * startRefreshing or startLoading and animates back with SmoothScrollRunnable. While a refresh or
 * load runs, the header or footer stays exposed until the caller ends it with
 * onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
package com.netease.cain.leaf.lib.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.netease.cain.leaf.lib.widget.pullrefresh.ILoadingLayout.State;
import com.netease.cain.widget.pull_to_refresh.Main2FooterLoadLayout;
import com.netease.cain.widget.pull_to_refresh.MyHeaderLoadingLayout;

/**
 * 下拉刷新、上拉加载的容器: 竖直排列 头部布局、可刷新的View、尾部布局。
 * 头部和尾部用负的上下padding藏在控件之外, 拉动时整个控件滚动把它们露出来;
 * 拉过头部(尾部)内容的高度再松开就开始刷新(加载), 并回调 {@link OnRefreshListener}。
 *
 * @param <T> 可刷新的View, 由子类的 {@link #createRefreshableView} 创建
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新和加载的回调
     */
    public interface OnRefreshListener<V extends View> {
        /**
         * 下拉刷新
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * 上拉加载 (或滚动到底部加载)
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 拉动的距离: 下拉为正, 上拉为负, 回到原位时为0
     */
    public interface OnPullOffsetListener {
        /**
         * Called from onScrollChanged with the negated scrollY, so finger pulls and smooth scrolls
         * both report; scrollY -80 gives 80.
         */
        void onPullOffset(float offset);
    }

    /** 回滚的时间 */
    private static final int SCROLL_DURATION = 150;
    /** 阻尼: 手指移动的距离与控件拉动的距离之比 */
    private static final float OFFSET_RADIO = 2.5f;

    /**
     * Either may be null when a subclass returns null, which turns the matching pull off.
     */
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private T refreshableView;

    private OnRefreshListener<T> refreshListener;
    private OnPullOffsetListener pullOffsetListener;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    /**
     * Only stored and returned here; nothing in this class reads it to start a load.
     */
    private boolean scrollLoadEnabled = false;

    /**
     * These copies of the layouts' states drive the logic. REFRESHING marks a refresh or load in
     * progress, and RESET after completion lets the delayed reset check that nothing new started.
     */
    private State pullDownState = State.NONE;
    private State pullUpState = State.NONE;

    private int touchSlop;
    /**
     * Y of the previous handled event; each move measures its delta from here.
     */
    private float lastMotionY = -1;
    /** 当前的手势由本控件处理(拉动头部或尾部) */
    private boolean handledTouchEvent = false;

    /**
     * At most one animation runs at a time; each new smoothScrollTo stops the previous one.
     */
    private SmoothScrollRunnable smoothScrollRunnable;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // Minimum finger travel before interception claims a gesture.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // These run during construction, so overrides execute before subclass fields are assigned.
        headerLayout = createHeaderLoadingLayout(context, attrs);
        footerLayout = createFooterLoadingLayout(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        // Only the refreshable view is required; a missing header or footer just disables its
        // pull.
        if (refreshableView == null) {
            throw new NullPointerException("Refreshable view can not be null.");
        }

        if (headerLayout != null) {
            addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // 占满控件的高度, 头部和尾部在它的上下两侧
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        if (footerLayout != null) {
            addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 创建可刷新的View, 在构造时调用
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新的View是否在顶部, 可以下拉刷新
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 可刷新的View是否在底部, 可以上拉加载
     */
    protected abstract boolean isReadyForPullUp();

    /**
     * 头部布局, 子类可以换成自己的样子
     */
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new MyHeaderLoadingLayout(context);
    }

    /**
     * 尾部布局, 子类可以换成自己的样子
     */
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new Main2FooterLoadLayout(context);
    }

    /**
     * 头部和尾部的高度算进负的padding里, 让它们正好藏在控件的上下两侧
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures the header and footer so their heights are known.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int headerHeight = headerLayout != null ? headerLayout.getMeasuredHeight() : 0;
        int footerHeight = footerLayout != null ? footerLayout.getMeasuredHeight() : 0;
        // Example: a 60px header and a 50px footer give padding -60 and -50. The content area
        // grows by 110, and the weighted child fills exactly the control's height. Padding is set
        // only when it differs, and any top or bottom padding set by users is overwritten.
        if (getPaddingTop() != -headerHeight || getPaddingBottom() != -footerHeight) {
            setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
            // Measures again so the children see the new padding.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pullOffsetListener != null) {
            pullOffsetListener.onPullOffset(-t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With both pulls off, the child gets every event.
        if (!isPullRefreshEnabled() && !isPullLoadEnabled()) {
            return false;
        }
        int action = ev.getActionMasked();
        // The gesture ends here, and the claim is cleared for the next one.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            handledTouchEvent = false;
            return false;
        }
        // Once a move has been claimed, the rest of the gesture is claimed without rechecking.
        if (action != MotionEvent.ACTION_DOWN && handledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point without claiming, so taps still reach the child.
                lastMotionY = ev.getY();
                handledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - lastMotionY;
                // 头部或尾部已经露出(比如正在刷新)时, 不用等移动超过touchSlop
                if (Math.abs(deltaY) > touchSlop || getScrollY() != 0) {
                    lastMotionY = ev.getY();
                    // The stored Y moves to this point, so onTouchEvent's first delta starts after
                    // the slop instead of including it.
                    handledTouchEvent = canPullHeader(deltaY) || canPullFooter(deltaY);
                }
                break;
            default:
                break;
        }
        return handledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                handledTouchEvent = false;
                // 可刷新的View不接收触摸时, 也要收到后面的移动
                handled = isPullRefreshEnabled() || isPullLoadEnabled();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - lastMotionY;
                // Deltas are per event, so the pull accumulates in the current scroll rather than
                // being measured from the down point.
                lastMotionY = ev.getY();
                if (canPullHeader(deltaY)) {
                    // Example: a 25px finger move pulls the header 10px.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handledTouchEvent = true;
                    handled = true;
                } else if (canPullFooter(deltaY)) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    handledTouchEvent = true;
                    handled = true;
                } else {
                    // Neither side can be pulled, so this move changes nothing and is not reported
                    // as handled.
                    handledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release decides between refresh and collapse; up and cancel are treated
                // alike.
                handled = onRelease();
                handledTouchEvent = false;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * 松手: 拉过了头部(尾部)就开始刷新(加载), 然后回到停留的位置
     */
    private boolean onRelease() {
        boolean handled = false;
        // The header was pulled past its content size, so the refresh starts.
        if (pullDownState == State.RELEASE_TO_REFRESH) {
            startRefreshing();
            handled = true;
        } else if (pullDownState == State.PULL_TO_REFRESH) {
            pullDownState = State.RESET;
            headerLayout.setState(State.RESET);
        }
        if (pullUpState == State.RELEASE_TO_REFRESH) {
            startLoading();
            handled = true;
        } else if (pullUpState == State.PULL_TO_REFRESH) {
            pullUpState = State.RESET;
            footerLayout.setState(State.RESET);
        }
        // Scrolls back in either case; a refresh or load that has just started stops at the
        // exposed position instead of at 0.
        if (getScrollY() < 0) {
            resetHeaderLayout();
        } else if (getScrollY() > 0) {
            resetFooterLayout();
        }
        return handled;
    }

    /**
     * 头部已经露出, 或者在顶部往下拉
     */
    private boolean canPullHeader(float deltaY) {
        if (!isPullRefreshEnabled() || !isReadyForPullDown()) {
            return false;
        }
        // A 0.5px threshold ignores jitter at rest. Once the header shows, moves in either
        // direction keep pulling it while the child stays at the top, so pushing up retracts it.
        return getScrollY() < 0 || (getScrollY() == 0 && deltaY > 0.5f);
    }

    /**
     * 尾部已经露出, 或者在底部往上拉
     */
    private boolean canPullFooter(float deltaY) {
        if (!isPullLoadEnabled() || !isReadyForPullUp()) {
            return false;
        }
        // Mirror of canPullHeader, with upward moves and positive scroll.
        return getScrollY() > 0 || (getScrollY() == 0 && deltaY < -0.5f);
    }

    /**
     * 拉动头部
     *
     * @param delta 拉动的距离, 往下为正; 最多推回到原位
     */
    protected void pullHeaderLayout(float delta) {
        // Cancels a running collapse so the finger controls the position.
        stopSmoothScroll();
        // Clamped at 0 so pushing back up stops at the origin: scrollY -40 with delta -50 gives 0,
        // not 10.
        int scrollY = Math.min(0, getScrollY() - (int) delta);
        scrollTo(0, scrollY);

        int pulled = -scrollY;
        int headerSize = headerLayout.getContentSize();
        // Guards the division when the header reports no content size.
        if (headerSize != 0) {
            headerLayout.onPull(pulled / (float) headerSize);
        }
        // During a refresh the header only moves; its state stays REFRESHING.
        if (!isPullRefreshing()) {
            // The test is strictly greater: with a 100px header, a 100px pull is still
            // PULL_TO_REFRESH and 101 is RELEASE_TO_REFRESH.
            pullDownState = pulled > headerSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            headerLayout.setState(pullDownState);
        }
    }

    /**
     * 拉动尾部
     *
     * @param delta 拉动的距离, 往上为负; 最多推回到原位
     */
    protected void pullFooterLayout(float delta) {
        stopSmoothScroll();
        // Clamped at 0 the other way: scrollY 0 with delta -20 gives 20, while a downward delta
        // cannot go below the origin.
        int scrollY = Math.max(0, getScrollY() - (int) delta);
        scrollTo(0, scrollY);

        int footerSize = footerLayout.getContentSize();
        if (footerSize != 0) {
            footerLayout.onPull(scrollY / (float) footerSize);
        }
        // During a load the footer only moves and keeps REFRESHING.
        if (!isPullLoading()) {
            pullUpState = scrollY > footerSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            footerLayout.setState(pullUpState);
        }
    }

    /**
     * 刷新时头部停在完全露出的位置, 否则收起
     */
    protected void resetHeaderLayout() {
        // The resting offset is the content size, not the measured height, so a refresh exposes
        // the header by exactly getContentSize pixels.
        smoothScrollTo(isPullRefreshing() ? -headerLayout.getContentSize() : 0, SCROLL_DURATION, 0);
    }

    /**
     * 加载时尾部停在完全露出的位置, 否则收起
     */
    protected void resetFooterLayout() {
        smoothScrollTo(isPullLoading() ? footerLayout.getContentSize() : 0, SCROLL_DURATION, 0);
    }

    protected boolean isPullRefreshing() {
        return pullDownState == State.REFRESHING;
    }

    protected boolean isPullLoading() {
        return pullUpState == State.REFRESHING;
    }

    /**
     * 开始刷新, 头部回滚到位后回调 onPullDownToRefresh
     */
    protected void startRefreshing() {
        // Repeated calls while refreshing do nothing, so the listener fires once per refresh.
        if (isPullRefreshing()) {
            return;
        }
        pullDownState = State.REFRESHING;
        if (headerLayout != null) {
            headerLayout.setState(State.REFRESHING);
        }
        if (refreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    /**
     * 开始加载, 尾部回滚到位后回调 onPullUpToRefresh
     */
    protected void startLoading() {
        if (isPullLoading()) {
            return;
        }
        pullUpState = State.REFRESHING;
        if (footerLayout != null) {
            footerLayout.setState(State.REFRESHING);
        }
        if (refreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    /**
     * 下拉刷新结束: 收起头部, 收起后头部复位
     */
    public void onPullDownRefreshComplete() {
        // Does nothing unless a refresh is running.
        if (isPullRefreshing()) {
            // Set before resetHeaderLayout, so that method sees no refresh and scrolls to 0
            // instead of holding the header open.
            pullDownState = State.RESET;
            resetHeaderLayout();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 收起的过程中又开始了拉动或刷新, 就不复位
                    if (pullDownState == State.RESET) {
                        headerLayout.setState(State.RESET);
                    }
                }
            }, SCROLL_DURATION);
        }
    }

    /**
     * 上拉加载结束: 收起尾部, 收起后尾部复位
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            // Same order as for the header: RESET first, so resetFooterLayout scrolls back to 0.
            pullUpState = State.RESET;
            resetFooterLayout();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped if another pull or load began during the collapse.
                    if (pullUpState == State.RESET) {
                        footerLayout.setState(State.RESET);
                    }
                }
            }, SCROLL_DURATION);
        }
    }

    /**
     * 不用手势, 直接开始刷新
     *
     * @param smoothScroll 头部是否滑动着露出
     * @param delayMillis  延迟多久开始
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        // Needs a header layout, which is dereferenced here.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Called before scrolling so that isPullRefreshing is true and the header stays
                // exposed. A refresh that is already running is not restarted but is still
                // scrolled into view.
                startRefreshing();
                // A duration of 0 makes SmoothScrollRunnable jump straight to the target.
                smoothScrollTo(-headerLayout.getContentSize(), smoothScroll ? SCROLL_DURATION : 0, 0);
            }
        }, delayMillis);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnPullOffset(OnPullOffsetListener pullOffsetListener) {
        this.pullOffsetListener = pullOffsetListener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        if (headerLayout != null) {
            headerLayout.setLastUpdatedLabel(label);
        }
    }

    /**
     * 下拉刷新
     */
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        // Without a header this has no effect, since isPullRefreshEnabled also requires one.
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled && headerLayout != null;
    }

    /**
     * 上拉加载
     */
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullLoadEnabled() {
        return pullLoadEnabled && footerLayout != null;
    }

    /**
     * 滚动到底部时自动加载, 由子类实现
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    private void smoothScrollTo(int newScrollY, long duration, long delayMillis) {
        // Stops any earlier animation first so two runnables never compete for the scroll
        // position.
        stopSmoothScroll();
        // Already in place, so nothing is posted.
        if (getScrollY() == newScrollY) {
            return;
        }
        smoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), newScrollY, duration);
        // Every caller here passes 0, so the first frame runs from the message queue.
        if (delayMillis > 0) {
            postDelayed(smoothScrollRunnable, delayMillis);
        } else {
            post(smoothScrollRunnable);
        }
    }

    private void stopSmoothScroll() {
        if (smoothScrollRunnable != null) {
            smoothScrollRunnable.stop();
            smoothScrollRunnable = null;
        }
    }

    /**
     * 每一帧滚动一点, 减速到目标位置
     */
    private class SmoothScrollRunnable implements Runnable {
        /**
         * Fast start, slow finish.
         */
        private final Interpolator interpolator = new DecelerateInterpolator();
        private final int scrollFromY;
        private final int scrollToY;
        private final long duration;
        /**
         * Stays -1 until the first run, so timing starts when the animation actually runs rather
         * than when it was posted.
         */
        private long startTime = -1;
        /**
         * Cleared by stop(); a run that is already queued then returns immediately.
         */
        private boolean running = true;

        SmoothScrollRunnable(int fromY, int toY, long duration) {
            this.scrollFromY = fromY;
            this.scrollToY = toY;
            this.duration = duration;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Zero duration jumps straight to the target in one step.
            if (duration <= 0) {
                scrollTo(0, scrollToY);
                return;
            }
            long now = AnimationUtils.currentAnimationTimeMillis();
            if (startTime == -1) {
                startTime = now;
            }
            float progress = Math.min(1.0f, (now - startTime) / (float) duration);
            // Example: from -100 to 0 over 150ms, progress at 75ms is 0.5, the decelerate curve
            // gives 0.75, and y is -25.
            int y = scrollFromY + Math.round((scrollToY - scrollFromY) * interpolator.getInterpolation(progress));
            scrollTo(0, y);
            // Reposts itself each frame until progress reaches 1, whose interpolation is 1, so the
            // last step lands exactly on the target.
            if (progress < 1.0f) {
                postOnAnimation(this);
            }
        }

        void stop() {
            running = false;
            // Also removes a queued frame, since stop may be called between frames.
            removeCallbacks(this);
        }
    }
}
