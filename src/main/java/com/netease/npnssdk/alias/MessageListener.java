/*
 * Declares the callback that receives each frame taken off the producer queue.
 */
package com.netease.npnssdk.alias;

import com.netease.npnssdk.core.PayloadFrame;

public interface MessageListener {
	public void onMessage(PayloadFrame pf);
}
