/*
 * Holds a patch's channel, downloadUrl and md5Value, with getters only and no Serializable
 * interface.
 */
package com.netease.cain.tinker;

/**
 * A Tinker patch offered for one channel.
 */
public class TinkerEntity {
    private int channel;
    private String downloadUrl;
    private String md5Value;

    public int getChannel() {
        return channel;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5Value() {
        return md5Value;
    }
}
