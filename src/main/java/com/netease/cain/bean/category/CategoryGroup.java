/*
 * Named group holding a list of category items; toString returns the name, so the group can be
 * shown directly as text.
 */
package com.netease.cain.bean.category;

import com.netease.cain.bean.BaseBean;

import java.util.List;

public class CategoryGroup extends BaseBean {

    private String name;

    private List<CategoryItem> items;

    public CategoryGroup(String name, List<CategoryItem> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<CategoryItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return name;
    }
}
