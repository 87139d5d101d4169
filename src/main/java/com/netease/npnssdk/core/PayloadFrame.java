/*
 * Plain record of a frame type, message id and payload bytes.
 */
package com.netease.npnssdk.core;

public class PayloadFrame {
    public byte type;
    public int msgId;
    public byte[] payload;
}
