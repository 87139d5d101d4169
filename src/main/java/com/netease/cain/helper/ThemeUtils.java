package com.netease.cain.helper;

import android.support.v7.app.AppCompatDelegate;

/**
 * Stateless helper over AppCompatDelegate's process-wide default night mode.
 */
public class ThemeUtils {

    // Returns false only when the default night mode is MODE_NIGHT_YES.
    public static boolean isDayMode() {
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        switch (nightMode) {
            case AppCompatDelegate.MODE_NIGHT_YES:
                return false;
            default:
                return true;
        }
    }

}
