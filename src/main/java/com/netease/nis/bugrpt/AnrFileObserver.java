/*
 * Watches a directory for files closed after writing and passes any whose name contains "trace" to
 * AnrMonitor as a full path.
 */
package com.netease.nis.bugrpt;

import android.os.FileObserver;

/**
 * 监视系统写入ANR traces文件，写完后交给 AnrMonitor 判断是否为本进程的ANR
 */
public class AnrFileObserver extends FileObserver {
    /**
     * 系统写ANR traces的目录
     */
    static final String DEFAULT_ANR_DIR = "/data/anr/";

    private final AnrMonitor monitor;
    private final String dir;

    /**
     * @param dir 监视的目录，为空时监视系统的ANR目录
     */
    public AnrFileObserver(AnrMonitor monitor, String dir) {
        super(dirOrDefault(dir), FileObserver.CLOSE_WRITE);
        this.monitor = monitor;
        this.dir = dirOrDefault(dir);
    }

    private static String dirOrDefault(String dir) {
        if (dir == null || dir.length() == 0) {
            return DEFAULT_ANR_DIR;
        }
        // The trailing slash lets onEvent join the directory with the bare file name. "/a/anr"
        // becomes "/a/anr/", so a file "traces.txt" yields "/a/anr/traces.txt".
        return dir.endsWith("/") ? dir : dir + "/";
    }

    @Override
    public void onEvent(int event, String path) {
        if (path != null && path.contains("trace")) {
            monitor.onTraceWritten(dir + path);
        }
    }
}
