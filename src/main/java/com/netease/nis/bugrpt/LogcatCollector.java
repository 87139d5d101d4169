/*
 * Runs logcat to dump at most MAX_LINES recent log lines and returns them as one string, each line
 * ending in a newline. On any failure it returns whatever was read so far, which may be empty.
 */
package com.netease.nis.bugrpt;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 收集本进程最近的logcat日志
 */
public class LogcatCollector {
    private static final int MAX_LINES = 200;

    public static String getSyslog(Context context) {
        StringBuilder sb = new StringBuilder();
        Process process = null;
        BufferedReader br = null;
        try {
            // -d dumps the buffer and exits instead of following it, -t keeps only the last lines,
            // and threadtime adds date, time, pid and tid to each line.
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "threadtime", "-t", String.valueOf(MAX_LINES)});
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            // 没有 logcat 命令或无权读取
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
            if (process != null) {
                // Ends the child process even when reading stopped early.
                process.destroy();
            }
        }
        return sb.toString();
    }
}
