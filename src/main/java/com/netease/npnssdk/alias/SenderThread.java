/*
 * Takes byte messages from the owner's queue one at a time and writes each through the owner's
 * SocketConnection until stopped or interrupted.
 */
package com.netease.npnssdk.alias;

import com.netease.npnssdk.client.Logger;

class SenderThread extends Thread {
	private volatile boolean running;
	
	final MessageSender owner;

	SenderThread(MessageSender owner) {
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

			byte[] message = null;
			try {
				message = (byte[]) owner.queue.take();
				if (message != null) {
					// send logs and swallows IOException, so a failed write does not end this
					// loop.
					owner.connection.send(message);
				}
			} catch (InterruptedException e) {
				Logger.warn(MessageSender.TAG, "InterruptedException:" + e.getMessage());
				break;
			}
		}
		Logger.verbose(MessageSender.TAG, "Exit sending thread!");
	}
}
