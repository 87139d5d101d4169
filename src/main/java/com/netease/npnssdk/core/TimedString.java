/*
 * Plain record pairing a string value with a long timestamp.
 */
package com.netease.npnssdk.core;

public class TimedString {
    public String value;
    public long timestamp;
}
