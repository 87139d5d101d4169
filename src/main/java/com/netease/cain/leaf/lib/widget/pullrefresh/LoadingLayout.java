/*
 * setState is the single entry for state changes. It ignores repeats, remembers the previous state
 * for getPreState, and dispatches to the hook for the new state. The content view comes from the
 * subclass during construction and spans the full width. show() hides the layout and also zeroes
 * the content height, so the layout takes no space.
 */
package com.netease.cain.leaf.lib.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 头部和尾部布局的基类: 子类用 {@link #createLoadingView} 给出内容, 在各个状态的回调里改变它的样子。
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /** 子类给出的内容布局 */
    private View container;
    /**
     * Both start at NONE, which no hook handles, so the first setState with any other state always
     * triggers its hook.
     */
    private State curState = State.NONE;
    private State preState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Called from this constructor, before a subclass's own field initializers have run, so
        // the subclass implementation cannot rely on its fields.
        container = createLoadingView(context, attrs);
        if (container == null) {
            throw new NullPointerException("Loading view can not be null.");
        }
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 显示或隐藏: 隐藏时内容高度为0, 不占位置
     */
    public void show(boolean show) {
        if (show == (getVisibility() == View.VISIBLE)) {
            return;
        }
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // INVISIBLE alone would keep the space, so the height is zeroed as well; showing restores
        // wrap_content.
        params.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        container.setLayoutParams(params);
        setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 最后更新时间, 默认不显示
     */
    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setState(State state) {
        if (curState != state) {
            preState = curState;
            curState = state;
            onStateChanged(preState, curState);
        }
    }

    @Override
    public State getState() {
        return curState;
    }

    @Override
    public void onPull(float scale) {
    }

    /**
     * 上一个状态
     */
    protected State getPreState() {
        return preState;
    }

    /**
     * 状态改变后, 调用新状态对应的回调
     */
    protected void onStateChanged(State oldState, State newState) {
        // NONE falls through to default; each other state maps to exactly one hook.
        switch (newState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }

    /**
     * The pull distance in pixels past which a release counts as a refresh. PullToRefreshBase
     * divides by it and skips onPull when it is 0.
     */
    @Override
    public abstract int getContentSize();

    protected abstract View createLoadingView(Context context, AttributeSet attrs);
}
