/*
 * Plain holder for a client's code, app id and ticket, with no behavior.
 */
package com.netease.npnssdk.core;

public class ClientInfo {
    public int code;
    public String appId;
    public String ticket;
}
