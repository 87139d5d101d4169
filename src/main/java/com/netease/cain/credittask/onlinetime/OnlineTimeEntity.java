/*
 * Serializable record of one user's online time: todayTotalOnline holds the milliseconds already
 * counted today up to the last save, and StartOnline holds the epoch-millisecond moment the
 * current session began counting. The live total is the sum of the first and the time elapsed
 * since the second.
 */
package com.netease.cain.credittask.onlinetime;

import java.io.Serializable;

/**
 * <p>
 * 在线时长对象，其中记录了最近一次统计的时间，和截止上次统计的已经累计的当天在线时长
 * <p>
 */
public class OnlineTimeEntity implements Serializable {
    private static final long serialVersionUID = -1794692345368169194L;
    private long todayTotalOnline;
    private long StartOnline;


    public OnlineTimeEntity(long todayTotalOnline, long startOnline) {
        this.todayTotalOnline = todayTotalOnline;
        StartOnline = startOnline;
    }

    public long getTodayTotalOnline() {
        return todayTotalOnline;
    }

    public void setTodayTotalOnline(long todayTotalOnline) {
        this.todayTotalOnline = todayTotalOnline;
    }

    public long getStartOnline() {
        return StartOnline;
    }

    public void setStartOnline(long startOnline) {
        StartOnline = startOnline;
    }
}
