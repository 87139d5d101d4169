/*
 * Process-wide singleton holding one TCP socket to a push node, with its buffered output and raw
 * input streams. claimNode asks the HTTP service for a node's ip, port and node_id; callers then
 * set the host and port and call connect. send, connect and close are synchronized on the
 * instance, while readByte and readBytes are not. A reader blocked on the socket therefore does
 * not hold the lock that the sender and close need.
 */
package com.netease.npnssdk.alias;

import android.os.Bundle;

import com.netease.cain.constants.GameConfig;
import com.netease.npnssdk.client.DeviceInfo;
import com.netease.npnssdk.client.Logger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketConnection {
	private static final String TAG = Logger.tagFor(SocketConnection.class);

	private static SocketConnection instance = null;

	private String host;
	private int port;

	private Socket socket;

	private BufferedOutputStream outputStream;
	private InputStream inputStream;

	private SocketConnection() {
	}

	/**
	 * Returns null on any HTTP failure, on a non-200 status, or when the body lacks ip, port or
	 * node_id.
	 */
	static public Bundle claimNode(String clusterId, String buildInfo) {
		Bundle extra = null;

		String url = GameConfig.pushUrl;
		url += String.format("sdk/v1/claim/node/%s?v=1.1.5", clusterId);
		url += "&" + DeviceInfo.getBuildInfo();
		url += "&" + buildInfo;

		HttpResponse response = HttpClient.get(url);
		if (response != null && response.statusCode == 200) {
			try {
				extra = new Bundle();

				JSONObject info = new JSONObject(response.body);
				extra.putString("ip", info.getString("ip"));
				extra.putInt("port", info.getInt("port"));
				extra.putString("node_id", info.getString("node_id"));
			} catch (JSONException e) {
				e.printStackTrace();
				extra = null;
			}
		}

		return extra;
	}

	/**
	 * Creates the instance lazily under the class lock, so concurrent first calls share one
	 * connection object.
	 */
	public static SocketConnection getInstance() {
		synchronized (SocketConnection.class) {
			if (instance == null) {
				instance = new SocketConnection();
			}
		}
		return instance;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public synchronized void send(byte[] message) {

		if (outputStream == null) {
			Logger.error(TAG, "OutputStream is null!");
		} else {
			try {
				outputStream.write(message);
				outputStream.flush();
			} catch (IOException e) {
				Logger.error(TAG, "IOException:" + e.getMessage());
			}
		}
	}

	public synchronized boolean connect() {
		boolean result = true;

		// An existing socket is closed first, so calling connect again replaces the connection
		// rather than keeping two open.
		if (socket != null) {
			close();
		}

		try {
			Logger.verbose(TAG, "setting up connection to the CPNS server", true);
			InetAddress serverAddr = InetAddress.getByName(host);
			// Host and port must be set first; this constructor blocks until connected and sets no
			// connect timeout.
			socket = new Socket(serverAddr, port);
			socket.setKeepAlive(true);

			// send flushes after every write, so each message is pushed to the socket before send
			// returns.
			final int BUFFER_SIZE = 20 * 1024;
			outputStream = new BufferedOutputStream(socket.getOutputStream(),
					BUFFER_SIZE);
			inputStream = socket.getInputStream();

			if (inputStream == null || outputStream == null) {
				result = false;
			}

		} catch (UnknownHostException e) {
			Logger.error(TAG, "UnknownHostException: " + e.getMessage());
			result = false;
		} catch (IOException e) {
			Logger.error(TAG, "IOException: " + e.getMessage());
			result = false;
		}

		return result;
	}

	public byte[] readBytes(final int length) throws IOException {
		byte[] result = null;

		// Lengths above 20 KB return null without reading; ProducerThread rejects such lengths
		// before calling.
		if (length > 20 * 1024) {
			Logger.error(TAG, "Lenght if message is out of range!");
		} else {
			if (inputStream == null) {
				Logger.error(TAG, "InputStream is null!");
				throw new IOException("Input stream is null");
			} else {
				result = new byte[length];
				// A single read may return fewer bytes than requested.
				InputStream stream = inputStream;
				int offset = 0;
				// For example, a 100-byte request whose first read returns 60 bytes loops once
				// more for the remaining 40.
				while (offset < length) {
					int count = stream.read(result, offset, length - offset);
					if (count == -1) {
						throw new IOException("End of the input stream reached!");
					}
					offset += count;
				}
			}
		}

		return result;
	}

	public synchronized void close() {

		if (socket != null) {
			// With the streams nulled, later send, readByte and readBytes take their null-stream
			// paths, and closing the socket makes a read blocked in another thread throw
			// IOException.
			inputStream = null;
			outputStream = null;

			try {
				socket.close();
			} catch (IOException e) {
				Logger.error(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public byte readByte() throws IOException {
		byte moreFlag = 0;

		if (inputStream == null) {
			Logger.error(TAG, "InputStream is null!");
			throw new IOException("Input stream is null");
		} else {
			int i = inputStream.read();
			if (i == -1) {
				throw new IOException("End of the input stream reached!");
			}
			// read returns 0 to 255, and the cast keeps the raw bits, so values above 127 become
			// negative bytes.
			moreFlag = (byte) i;
		}

		return moreFlag;
	}
}
