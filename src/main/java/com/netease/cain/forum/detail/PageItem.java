/*
 * Pairs a page number with its display label, with no behavior.
 */
package com.netease.cain.forum.detail;

public class PageItem {
    int pageNumber;
    String label;

    public PageItem(int pageNumber, String label) {
        this.pageNumber = pageNumber;
        this.label = label;
    }
}
