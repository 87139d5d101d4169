/*
 * Tunable limits used through RemoteConfig. These defaults apply until a parsed config overrides
 * them; the heartbeat default is 5 × 60 × 1000 = 300000.
 */
package com.netease.npnssdk.core;

public class ConfigSettings {
    public int heartbeatInterval = 5 * 60 * 1000;
    public int heartbeatExpiryCount = 3;
    public double launchProbability = 1.0;
    public int maxReconnectPerDay = 100;
    public int maxRegisterPerDay = 80;
}
