package com.netease.cain.retrofit.progress;

/**
 * totalBytes comes from contentLength() and can be -1 when the length is unknown.
 */
public interface ProgressListener {
    /**
     * 文件上传下载进度
     * @param totalBytes    文件总大小
     * @param currentBytes    已传输大小
     */
    void onProgress(long totalBytes, long currentBytes);
}
