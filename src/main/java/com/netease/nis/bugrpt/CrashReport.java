/*
 * Holds one report. The crash text and type are fixed when it is built, along with the name and id
 * of the thread that builds it. The tag and the ANR message and trace are set afterwards and stay
 * null until then.
 */
package com.netease.nis.bugrpt;

/**
 * 一份待上报的异常报告
 */
public class CrashReport {
    private final String crashInfo;
    private final String exceptionType;
    private final String threadInfo;
    private String tag;
    private String anrMessage;
    private String anrTrace;

    /**
     * @param crashInfo     异常堆栈或描述
     * @param exceptionType 异常类型：java、anr，或由其它层（native、js 等）经 sendReportsBridge 传入
     */
    public CrashReport(String crashInfo, String exceptionType) {
        this.crashInfo = crashInfo;
        this.exceptionType = exceptionType;
        // 报告在出错的线程上创建，记下该线程
        Thread thread = Thread.currentThread();
        // A thread named main with id 1 gives "main(1)".
        this.threadInfo = thread.getName() + "(" + thread.getId() + ")";
    }

    public String getCrashInfo() {
        return crashInfo;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public String getThreadInfo() {
        return threadInfo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAnrMessage() {
        return anrMessage;
    }

    public void setAnrMessage(String anrMessage) {
        this.anrMessage = anrMessage;
    }

    public String getAnrTrace() {
        return anrTrace;
    }

    public void setAnrTrace(String anrTrace) {
        this.anrTrace = anrTrace;
    }

    /**
     * 是否为Java崩溃（未捕获的Java异常），此类报告不受每日上报次数限制
     */
    public boolean isJavaCrash() {
        // Both parts must match: an "anr" report, or a "java" report whose tag is still null, is
        // not a Java crash.
        return "java".equals(exceptionType) && "exception".equals(tag);
    }
}
