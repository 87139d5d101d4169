package com.netease.npnssdk.client;

/**
 * Reads the numbers of the push server's frames, which are written big-endian.
 */
public class MessageDecoder {

	/**
	 * The first four bytes as a big-endian int: {0, 0, 1, 2} is 258.
	 */
	public static int bytesToInt(byte[] bytes) {
		return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16)
				| ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}
}
