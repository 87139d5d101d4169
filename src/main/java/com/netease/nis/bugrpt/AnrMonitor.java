/*
 * Turns a written traces file into an anr report. It waits until the system lists this process as
 * not responding, then collects the main thread's stack, the system's short and long ANR message,
 * and this process's section of the traces file, and queues the report with CrashHandler.
 * AnrFileObserver drives it through onTraceWritten, and lastReportTime limits reports to one per
 * ten seconds.
 */
package com.netease.nis.bugrpt;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * ANR监控：系统写入traces文件后，确认本进程处于无响应状态，
 * 取主线程堆栈、ANR信息及traces中本进程的部分，作为一份 anr 报告上报
 */
public class AnrMonitor {
    /**
     * 同一次ANR系统会多次写traces文件，间隔内只报一次
     */
    private static final long REPORT_INTERVAL = 10 * 1000;
    /**
     * 系统标记进程无响应可能晚于写traces，轮询等待的次数与间隔
     */
    private static final int STATE_POLL_TIMES = 20;
    private static final long STATE_POLL_INTERVAL = 500;

    private final Context context;
    AnrFileObserver observer;
    private long lastReportTime = 0;

    public AnrMonitor(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so traces written in quick succession are handled one at a time, and the later
     * ones see the lastReportTime set by the first.
     */
    synchronized void onTraceWritten(String tracePath) {
        if (System.currentTimeMillis() - lastReportTime < REPORT_INTERVAL) {
            return;
        }
        String message = null;
        // Polls up to 20 times, 500ms apart, so the wait is at most about 10 seconds. An interrupt
        // ends it with no report.
        for (int i = 0; i < STATE_POLL_TIMES && message == null; i++) {
            message = getAnrMessage();
            if (message == null) {
                try {
                    Thread.sleep(STATE_POLL_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (message == null) {
            // 不是本进程的ANR
            return;
        }
        // Set only once the ANR is confirmed, so a traces file written for another process does
        // not hold back a later report for this one.
        lastReportTime = System.currentTimeMillis();

        StringBuilder stack = new StringBuilder();
        // The main thread's stack is read from the calling thread, as it stands when the report is
        // built.
        Thread mainThread = Looper.getMainLooper().getThread();
        stack.append("ANR in ").append(mainThread.getName()).append('\n');
        for (StackTraceElement element : mainThread.getStackTrace()) {
            stack.append("\tat ").append(element).append('\n');
        }
        CrashReport report = new CrashReport(stack.toString(), "anr");
        report.setTag("exception");
        report.setAnrMessage(message);
        report.setAnrTrace(readTrace(tracePath, Process.myPid()));
        CrashHandler.getInstance().enqueueReport(report);
    }

    /**
     * 本进程的无响应信息，进程未处于无响应状态时为 null
     */
    private String getAnrMessage() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.ProcessErrorStateInfo> errors = am.getProcessesInErrorState();
            if (errors == null) {
                return null;
            }
            int pid = Process.myPid();
            for (ActivityManager.ProcessErrorStateInfo info : errors) {
                // Only an entry for this pid in the NOT_RESPONDING state counts. Crash entries and
                // other processes are ignored, and a failed query reads as no ANR.
                if (info.pid == pid && info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    return info.shortMsg + "\n" + info.longMsg;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * traces文件中本进程的一段（"----- pid N at" 至 "----- end N -----"）
     */
    private static String readTrace(String path, int pid) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            br = new BufferedReader(new FileReader(path));
            String line;
            boolean inSection = false;
            while ((line = br.readLine()) != null) {
                // The space after the pid keeps pid 123 from matching a line for pid 1234. The
                // section runs from that line through the matching end line, and it is empty if
                // the file cannot be read or has no such section.
                if (!inSection && line.startsWith("----- pid " + pid + " ")) {
                    inSection = true;
                }
                if (inSection) {
                    sb.append(line).append('\n');
                    if (line.startsWith("----- end " + pid + " ")) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // 无权读取traces文件
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }
        return sb.toString();
    }
}
