/*
 * Sends byte messages over a SocketConnection from a single SenderThread, fed by a queue of up to
 * 500 messages. start replaces any running thread and clears the queue; stop clears the queue only
 * when a thread was running.
 */
package com.netease.npnssdk.alias;

import com.netease.npnssdk.client.Logger;

import java.util.concurrent.ArrayBlockingQueue;

public class MessageSender {
	static final String TAG = Logger.tagFor(MessageSender.class);

	private SenderThread sendThread;
	ArrayBlockingQueue queue;
	SocketConnection connection;

	public MessageSender(SocketConnection connection) {
		super();
		this.connection = connection;
		queue = new ArrayBlockingQueue(500);
	}

	public synchronized void start() {
		if (sendThread != null) {
			sendThread.stopRunning();
			sendThread.interrupt();
			sendThread = null;
		}

		queue.clear();

		sendThread = new SenderThread(this);
		sendThread.start();

		Logger.verbose(TAG, "Start sending messages");
	}

	public void enqueue(byte[] message) {
		try {
			// add throws rather than blocks when the queue is full, so the message is logged and
			// dropped.
			queue.add(message);
		} catch (IllegalStateException e) {
			Logger.error(TAG, "IllegalStateException:" + e.getMessage());
		}
	}

	public synchronized void stop() {
		if (sendThread != null) {
			sendThread.stopRunning();
			sendThread.interrupt();
			sendThread = null;

			queue.clear();
		}
	}
}
