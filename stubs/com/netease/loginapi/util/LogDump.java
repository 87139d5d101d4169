package com.netease.loginapi.util;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): the SDK's log file in the app's
 * files folder.
 */
public class LogDump {
    private static final String FILE_NAME = "urs_log_dump";

    private final File file;

    private LogDump(File file) {
        this.file = file;
    }

    public static LogDump of(Context context) {
        return new LogDump(new File(context.getFilesDir(), FILE_NAME));
    }

    /** Deletes the log file. */
    public void remove() {
        file.delete();
    }

    /** Stops writing to the log file; the stand-in writes none, so nothing is open to stop. */
    public void stop() {
    }
}
