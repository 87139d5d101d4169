/*
 * Owns the ProducerThread that reads frames from a SocketConnection, and a queue holding up to
 * 1000 frames for consumers. start and stop replace or end that thread and clear the queue, so
 * frames left from a previous run are discarded; take blocks until a frame arrives.
 */
package com.netease.npnssdk.alias;

import com.netease.npnssdk.client.Logger;
import com.netease.npnssdk.core.PayloadFrame;

import java.util.concurrent.ArrayBlockingQueue;

public class MessageProducer {
	static final String TAG = Logger.tagFor(MessageProducer.class);

	private ProducerThread producerThread;
	ArrayBlockingQueue queue;
	SocketConnection connection;
	ErrorListener listener;

	public MessageProducer() {
		super();
		queue = new ArrayBlockingQueue(1000);
	}

	public synchronized void stop() {
		if (producerThread != null) {
			producerThread.stopRunning();
			producerThread.interrupt();
			producerThread = null;

			Logger.verbose(TAG, "Stop producing messages");
		}
		queue.clear();
	}

	public synchronized void start(SocketConnection connection) {
		this.connection = connection;

		if (producerThread != null) {
			producerThread.stopRunning();
			producerThread.interrupt();
			producerThread = null;
		}

		queue.clear();

		producerThread = new ProducerThread(this);
		producerThread.start();

		Logger.verbose(TAG, "Start producing messages");
	}

	/**
	 * The producer thread reads this field, so set it before start to receive its error codes.
	 */
	public void setListener(ErrorListener listener) {
		this.listener = listener;
	}

	public PayloadFrame take() throws InterruptedException {
		return (PayloadFrame) queue.take();
	}
}
