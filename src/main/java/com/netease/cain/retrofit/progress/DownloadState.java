/*
 * Serializable snapshot of one download: its id, one of the STATE_ constants and a progress value.
 */
package com.netease.cain.retrofit.progress;

import java.io.Serializable;

/**
 * 下载的状态(状态,进度)
 */

public class DownloadState implements Serializable {
    private static final long serialVersionUID = 2043843324463879536L;
    public static final int STATE_DOWNLOADING = 1;  //下载中
    public static final int STATE_DOWNLOAD_COMPLETE = 2 ; //下载完成
    public static final int STATE_DOWNLOAD_FAILED = 3; //下载失败
    public static final int STATE_DOWNLOAD_CANCEL = 4; //取消下载

    public int id;
    /**
     * Zero matches none of the STATE_ constants; the constructor always overwrites it.
     */
    public int state = 0;
    public int progress = 0;

    public DownloadState(int id,int state, int progress){
        this.id = id;
        this.state = state;
        this.progress = progress;
    }
}
