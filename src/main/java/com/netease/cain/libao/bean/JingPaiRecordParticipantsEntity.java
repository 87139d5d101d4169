/*
 * Serializable page of participant records: the items for the current page, plus the total page
 * count and the highest, lowest and current page numbers. The fields are package-private, so
 * classes in this package can read them without the getters.
 */
package com.netease.cain.libao.bean;

import java.io.Serializable;
import java.util.List;

public class JingPaiRecordParticipantsEntity implements Serializable {
    /**
     * Null until set; the getter returns it as stored.
     */
    List<JingPaiRecordItem> items;
    int total_page_num;
    int max_page_no;
    int cur_page_no;
    int min_page_no;

    public List<JingPaiRecordItem> getItems() {
        return items;
    }

    public void setItems(List<JingPaiRecordItem> items) {
        this.items = items;
    }

    public int getTotal_page_num() {
        return total_page_num;
    }

    public void setTotal_page_num(int total_page_num) {
        this.total_page_num = total_page_num;
    }

    public int getMax_page_no() {
        return max_page_no;
    }

    public void setMax_page_no(int max_page_no) {
        this.max_page_no = max_page_no;
    }

    public int getCur_page_no() {
        return cur_page_no;
    }

    public void setCur_page_no(int cur_page_no) {
        this.cur_page_no = cur_page_no;
    }

    public int getMin_page_no() {
        return min_page_no;
    }

    public void setMin_page_no(int min_page_no) {
        this.min_page_no = min_page_no;
    }
}
