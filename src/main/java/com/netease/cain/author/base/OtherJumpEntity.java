/*
 * Plain holder for one row that leads to another screen: its title, the activity class to start,
 * and mobTracker, which CollectAdapter passes to Analytics.onEvent before starting that class.
 */
package com.netease.cain.author.base;

public class OtherJumpEntity {
    private String title;
    /**
     * Passed to an Intent and then to startActivity, so it must name an activity.
     */
    private Class jumpClass;
    private String mobTracker;

    public OtherJumpEntity(String title,Class jumpClass,String mobTracker){
        this.title=title;
        this.jumpClass=jumpClass;
        this.mobTracker=mobTracker;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Class getJumpClass() {
        return jumpClass;
    }

    public void setJumpClass(Class jumpClass) {
        this.jumpClass = jumpClass;
    }

    public String getMobTracker() {
        return mobTracker;
    }

    public void setMobTracker(String mobTracker) {
        this.mobTracker = mobTracker;
    }
}
