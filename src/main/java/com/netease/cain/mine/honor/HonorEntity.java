package com.netease.cain.mine.honor;

/**
 * One honor title. showAccessWay is local state of the list row (access way expanded or not).
 */
public class HonorEntity {
    private int id;
    private String name;
    private String description;
    private String prerequisite;
    private boolean showAccessWay;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrerequisite() {
        return prerequisite;
    }

    public boolean isShowAccessWay() {
        return showAccessWay;
    }

    public void setShowAccessWay(boolean showAccessWay) {
        this.showAccessWay = showAccessWay;
    }
}
