/*
 * Serializable page of RecordItem rows with a term type, an amount and paging data. Gson fills the
 * field pageInfo from the JSON key cur_page_no because of its SerializedName annotation. The field
 * can be renamed freely, but changing the key would break that mapping.
 */
package com.netease.cain.libao.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecordEntity implements Serializable {
    /**
     * 版本号
     */
    private static final long serialVersionUID = -3772255754306365535L;
    private int termType;
    //纪录列表
    private List<RecordItem> items;
    //上述items中当前页的页码信息
    @SerializedName("cur_page_no")
    private int pageInfo;
    private int amount;

    /**
     * Total count of pages, while pageInfo holds only the current page number.
     */
    private int total_page_num;

    public int getTermType() {
        return termType;
    }

    public void setTermType(int termType) {
        this.termType = termType;
    }

    public List<RecordItem> getItems() {
        return items;
    }

    public void setItems(List<RecordItem> items) {
        this.items = items;
    }

    public int getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(int pageInfo) {
        this.pageInfo = pageInfo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getTotal_page_num(){
        return total_page_num;
    }
    public void setTotal_page_num(int total_page_num){
        this.total_page_num=total_page_num;
    }
}
