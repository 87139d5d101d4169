/*
 * Plain record of a frame type, short length and payload bytes.
 */
package com.netease.npnssdk.core;

public class ShortFrame {
    public byte type;
    public short length;
    public byte[] payload;
}
