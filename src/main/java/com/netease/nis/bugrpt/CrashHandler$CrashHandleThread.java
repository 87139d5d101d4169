/*
 * Runs one crash report on a worker thread. Unless the report is non-Java and today's limit is
 * reached, it asks the owning handler to build the post data and then posts it. If the post fails,
 * it saves the data under the handler's crash log directory. A caller can invoke flush afterwards
 * to save any data the post left pending.
 */
package com.netease.nis.bugrpt;

public class CrashHandler$CrashHandleThread extends Thread implements Runnable {
    private CrashReport report;
    /**
     * Stays true until the post succeeds or flush has written the data, so flush saves a given
     * report at most once.
     */
    private boolean pending = true;
    private String reportData = "";
    private boolean async = true;

    final CrashHandler handler;

    public CrashHandler$CrashHandleThread(CrashHandler handler, CrashReport report) {
        this.handler = handler;
        this.report = report;
    }

    public synchronized void flush() {
        // reportData stays empty until run has built it, so a flush that comes earlier writes
        // nothing and leaves pending set.
        if(pending && reportData != ""){
            boolean result = CrashFileUploader.getInstance().saveToFile(reportData, handler.crashLogDir);
            if(result) {
                pending = false;
            }
        }
    }

    @Override
    public void run() {
        try {
            boolean isJavaCrash = report.isJavaCrash();
            // Java crashes skip the daily limit and are not counted toward it; only other report
            // types are checked here and counted after a successful post.
            if (isJavaCrash) {
                //不用处理崩溃限制
            } else if (handler.isCrashLimitReached()) {
                return;
            }

            new StringBuilder().append(Thread.currentThread().getName()).append(" is runing");
            reportData = handler.buildPostData(report);
            boolean result = NetworkUtil.post(reportData, ServerConfig.reportUrl, async);
            if(!result) {
                flush();
            } else {
                pending = false;
                if (!isJavaCrash) {
                    handler.incrementCrashTimes();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAsyn(boolean async) {
        this.async = async;
    }
}
