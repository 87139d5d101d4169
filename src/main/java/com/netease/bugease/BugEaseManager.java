package com.netease.bugease;

/**
 * 保存 BugEase 的工作模式。
 * <p>
 * Mode 2 asks for the overlay permission the floating bar needs (SettingsNavigator), mode 4 turns
 * on the Jira option of the report form (ModeSwitcher); any other mode only shows the bar.
 */
public class BugEaseManager {

    private static final BugEaseManager instance = new BugEaseManager();

    private int mode;

    private BugEaseManager() {
    }

    public static BugEaseManager getInstance() {
        return instance;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
