/*
 * Holds one page of winner records, with the total count, paging numbers and the list of item
 * entities for the page.
 */
package com.netease.cain.entity;

import java.util.List;

/**
 * Unlike the other entities here, this class does not implement Serializable, so it cannot be
 * passed where a Serializable is required.
 */
public class WinnerListEntity {

    /**
     * 中奖纪录总条数
     */
    private Integer amount;
    /**
     * The paging fields are boxed Integers that stay null until set, so callers must check them
     * before unboxing or doing arithmetic such as comparing cur_page_no with max_page_no.
     */
    private Integer total_page_num;
    private Integer cur_page_no;
    private Integer min_page_no;
    private Integer max_page_no;

    /**
     * Null until setItems is called; an empty page can come as an empty list or as null, depending
     * on what the filler stored.
     */
    private List<ItemWinnerEntity> items;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getMin_page_no() {
        return min_page_no;
    }

    public void setMin_page_no(Integer min_page_no) {
        this.min_page_no = min_page_no;
    }

    public Integer getMax_page_no() {
        return max_page_no;
    }

    public void setMax_page_no(Integer max_page_no) {
        this.max_page_no = max_page_no;
    }

    public Integer getTotal_page_num() {
        return total_page_num;
    }

    public void setTotal_page_num(Integer total_page_num) {
        this.total_page_num = total_page_num;
    }

    public Integer getCur_page_no() {
        return cur_page_no;
    }

    public void setCur_page_no(Integer cur_page_no) {
        this.cur_page_no = cur_page_no;
    }

    public List<ItemWinnerEntity> getItems() {
        return items;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up through getItems.
     */
    public void setItems(List<ItemWinnerEntity> items) {
        this.items = items;
    }
}
