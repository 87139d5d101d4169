/*
 * Named top-level category holding its groups; toString returns the name, so a tree renders as its
 * label wherever it is turned into text.
 */
package com.netease.cain.bean.category;

import com.netease.cain.bean.BaseBean;

import java.util.List;

public class CategoryTree extends BaseBean {

    private String name;
    private List<CategoryGroup> groups;

    public CategoryTree(String name, List<CategoryGroup> groups) {
        this.name = name;
        this.groups = groups;
    }

    public List<CategoryGroup> getGroups() {
        return groups;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
