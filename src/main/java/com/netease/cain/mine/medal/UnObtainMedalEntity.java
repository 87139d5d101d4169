/*
 * Holds one page of medals not yet obtained, with its page number and the total page count.
 * OtherMedalActivity reads items to fill the list and total_page_num to decide when paging stops.
 */
package com.netease.cain.mine.medal;

import java.util.List;

public class UnObtainMedalEntity {
    private int cur_page_no;
    private List<MedalEntity> items;
    private int total_page_num;

    public List<MedalEntity> getItems() {
        return items;
    }

    public void setItems(List<MedalEntity> items) {
        this.items = items;
    }

    public int getCur_page_no() {
        return cur_page_no;
    }

    public void setCur_page_no(int cur_page_no) {
        this.cur_page_no = cur_page_no;
    }

    public int getTotal_page_num() {
        return total_page_num;
    }

    public void setTotal_page_num(int total_page_num) {
        this.total_page_num = total_page_num;
    }
}
