package com.netease.cain.leaf.lib.widget.pullrefresh;

/**
 * 下拉刷新 / 上拉加载的头部和尾部布局。
 */
public interface ILoadingLayout {

    /**
     * 刷新布局的状态
     */
    enum State {
        /** 初始状态, 还没有设置过任何状态 */
        NONE,
        /** 复位 */
        RESET,
        /** 拉动中, 还没到可以刷新的距离 */
        PULL_TO_REFRESH,
        /** 拉过了整个布局的高度, 松开即刷新 */
        RELEASE_TO_REFRESH,
        /** 正在刷新 / 正在加载 */
        REFRESHING,
        /** 没有更多数据 */
        NO_MORE_DATA,
    }

    void setState(State state);

    State getState();

    /**
     * 布局内容的高度, 拉过这个距离后松开才会刷新
     */
    int getContentSize();

    /**
     * 拉动时调用
     *
     * @param scale 拉动的距离与 {@link #getContentSize()} 之比
     */
    void onPull(float scale);

    void setLastUpdatedLabel(CharSequence label);
}
