/*
 * Each run of this timer task works out how much of a 30-minute daily allowance is left, from
 * OnlineTimeTracker's running total, and reports it to the listener on the main thread through
 * MainHandler. Once nothing remains, the task cancels itself and reports the limit instead of a
 * tick.
 */
package com.netease.cain.credittask.onlinetime;

import com.netease.cain.common.MainHandler;

import java.util.TimerTask;

/**
 * 在线时长定时监听任务
 * <p>
 */
public class OnlineTimeTask extends TimerTask {
    private long remainingMillis;
    private OnlineTimeListener listener;

    public void setListener(OnlineTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 在线时长上限为30分钟
        remainingMillis = 1800000L - OnlineTimeTracker.getInstance()
                                                       .getTotalOnlineTime();
        // With no listener set, the remaining time is still computed, but nothing is posted and
        // this run does not cancel the task.
        if (listener != null) {
            if (remainingMillis > 0) {
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTick(remainingMillis);
                    }
                });

            } else {
                // Cancelling before posting stops later scheduled runs, so onLimitReached is not
                // posted again by this task. For example, a total of 1,800,000 ms or more gives a
                // remaining time of zero or below and lands here.
                this.cancel();
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLimitReached();
                    }
                });
            }
        }
    }

    public interface OnlineTimeListener {
        /**
         * 定时回调剩余时长
         *
         * @param remainMillis 单位：毫秒
         */
        void onTick(long remainMillis);

        void onLimitReached();
    }
}
