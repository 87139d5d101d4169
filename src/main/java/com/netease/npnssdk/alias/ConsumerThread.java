/*
 * Takes decoded frames from the owner's producer in a loop and passes each to the owner's listener
 * until stopped or interrupted.
 */
package com.netease.npnssdk.alias;

import com.netease.npnssdk.client.Logger;
import com.netease.npnssdk.core.PayloadFrame;

class ConsumerThread extends Thread {
	private volatile boolean running;
	
	final MessageConsumer owner;

	ConsumerThread(MessageConsumer owner) {
		super();
		this.owner = owner;
	}

	public void stopRunning() {
		running = false;
	}

	@Override
	public void run() {
		running = true;

		PayloadFrame pf = null;
		while (running) {
			try {
				// take blocks while the queue is empty, so stopRunning alone cannot end a waiting
				// loop; an interrupt raises InterruptedException and breaks out.
				pf = owner.producer.take();
				if (owner.listener != null) {
					owner.listener.onMessage(pf);
				} else {
					Logger.error(MessageConsumer.TAG, "mOnMessageReceivedListener is null");
				}
			} catch (InterruptedException e) {
				Logger.warn(MessageConsumer.TAG, "InterruptedException:" + e.getMessage());
				break;
			}
		}
		Logger.verbose(MessageConsumer.TAG, "Exit consuming thread!");
	}
}
