/*
 * Called by ConfigLoadTask with the load result once the task finishes.
 */
package com.netease.npnssdk.core;

public interface LoadCallback {
    void onConfigLoaded(boolean success);
}
