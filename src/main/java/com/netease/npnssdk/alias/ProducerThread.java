/*
 * Reads frames from the owner's socket in a loop: one type byte, a four-byte length decoded by
 * MessageDecoder.bytesToInt, then that many payload bytes. Each PayloadFrame is queued for
 * consumers. The loop ends on a read failure, an out-of-range length or stopRunning, and each case
 * reports through the owner's ErrorListener.
 */
package com.netease.npnssdk.alias;

import com.netease.npnssdk.client.Logger;
import com.netease.npnssdk.client.MessageDecoder;
import com.netease.npnssdk.core.PayloadFrame;

import java.io.IOException;

class ProducerThread extends Thread {
	private volatile boolean running;
	
	final MessageProducer owner;

	ProducerThread(MessageProducer owner) {
		super();
		this.owner = owner;
	}

	public void stopRunning() {
		running = false;
	}

	@Override
	public void run() {
		running = true;

		while (running) {
			PayloadFrame pf = new PayloadFrame();
			try {
				pf.type = owner.connection.readByte();
				
				// msgId stores the body length.
				pf.msgId = MessageDecoder.bytesToInt(owner.connection
						.readBytes(4));

				final int MAX_LENGTH = 20 * 1024;
				// The 20 KB cap equals the one readBytes enforces; a length of 20480 passes, while
				// 20481 or any negative value ends the thread with code 2.
				if (pf.msgId < 0 || pf.msgId > MAX_LENGTH) {
					Logger.error(MessageProducer.TAG, "Body length exceeds the limit!");

					if (owner.listener != null) {
						owner.listener.onError(2);
					}
					break;
				} else {
					// A zero length skips the payload read.
					if (pf.msgId != 0) {
						pf.payload = owner.connection.readBytes(pf.msgId);
					}
				}
			} catch (IOException e) {
				Logger.error(MessageProducer.TAG, "IOException:" + e.getMessage());
				e.printStackTrace();

				if (owner.listener != null) {
					owner.listener.onError(3);
				}
				break;
			}

			try {
				// add does not block, so with a full queue this frame is dropped and reading
				// continues.
				owner.queue.add(pf);
			} catch (IllegalStateException e) {
				Logger.error(MessageProducer.TAG, "Queue is full, frame dropped:" + e.getMessage());
			}
		}

		// running is still true after either break, so code 0 is reported only when stopRunning
		// ended the loop.
		if (!running) {
			if (owner.listener != null) {
				owner.listener.onError(0);
			}
		}

		Logger.verbose(MessageProducer.TAG, "Exit producing thread!");
	}
}
