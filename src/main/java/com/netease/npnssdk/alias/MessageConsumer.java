/*
 * Owns at most one ConsumerThread, which drains a MessageProducer into the MessageListener. start
 * stores the producer and replaces any running thread, but starts nothing when the listener is
 * null. stop flags and interrupts the thread. Both methods are synchronized, so calls to them
 * cannot interleave.
 */
package com.netease.npnssdk.alias;

import com.netease.npnssdk.client.Logger;

public class MessageConsumer {
	static final String TAG = Logger.tagFor(MessageConsumer.class);

	private volatile ConsumerThread consumerThread;
	MessageProducer producer;
	MessageListener listener;

	public MessageConsumer(MessageListener listener) {
		super();
		this.listener = listener;
	}

	public synchronized void stop() {
		if (consumerThread != null) {
			consumerThread.stopRunning();
			// The interrupt wakes a thread blocked in take, which setting the flag alone cannot
			// do.
			consumerThread.interrupt();
			consumerThread = null;

			Logger.verbose(TAG, "Stop consuming message");
		}
	}

	public synchronized void start(MessageProducer producer) {
		this.producer = producer;

		if (listener == null) {
			Logger.error(TAG, "The OnMessageReceivedListener is not set!");
		} else {
			if (consumerThread != null) {
				consumerThread.stopRunning();
				consumerThread.interrupt();
				consumerThread = null;
			}

			consumerThread = new ConsumerThread(this);
			consumerThread.start();

			Logger.verbose(TAG, "Start consuming messages");
		}
	}
}
