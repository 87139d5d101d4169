/*
 * Holds paging numbers in public fields. The one constructor sets them all together, and callers
 * can change them afterwards.
 */
package com.netease.cain.constants;

/**
 * 帖子分页信息的事件，字段按构造参数的顺序
 */
public class ThreadPageEvent {
    public int pageNum;
    public int totalPages;
    public int totalReplies;
    public boolean hasNextPage;

    public ThreadPageEvent(int pageNum, int totalPages, int totalReplies, boolean hasNextPage) {
        this.pageNum = pageNum;
        this.totalPages = totalPages;
        this.totalReplies = totalReplies;
        this.hasNextPage = hasNextPage;
    }
}
