/*
 * Category entry holding only a name, which toString returns for display.
 */
package com.netease.cain.bean.category;

import com.netease.cain.bean.BaseBean;

public class CategoryItem extends BaseBean {

    private String name;

    public String getName() {
        return name;
    }

    public CategoryItem(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
