/*
 * Provides blocking HTTP GET and POST helpers over HttpURLConnection, plus a form encoder. Each
 * request opens its own connection, applies the timeout to connect and to read, reads the body
 * only for status 200, and disconnects in finally. Callers get an HttpResponse whose body is null
 * for any other status. They get null instead when the URL is malformed or an IOException occurs.
 */
package com.netease.npnssdk.alias;

import com.netease.npnssdk.client.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient {
	private static final String TAG = Logger.tagFor(HttpClient.class);

	public static HttpResponse get(String url) {
		// The default timeout is 10000 milliseconds, applied separately to connect and to read.
		return get(url, 10000);
	}

	public static HttpResponse get(String url, int timeout) {

		Logger.verbose(TAG, "Get: " + url);

		HttpResponse result = null;

		HttpURLConnection connection = null;
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();

			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-length", "0");
			connection.setUseCaches(false);
			connection.setAllowUserInteraction(false);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);

			connection.connect();
			result = new HttpResponse();
			// getResponseCode sends the request and waits for the status line; a connect or read
			// timeout surfaces as an IOException and becomes a null result.
			result.statusCode = connection.getResponseCode();

			switch (result.statusCode) {
			case HttpURLConnection.HTTP_OK:
				// Response body
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream()));
				StringBuilder buf = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// readLine strips line terminators and each line gets a newline back, so a
					// nonempty body ends with one newline; for example, "a\r\nb" becomes "a\nb\n".
					buf.append(line + "\n");
				}
				reader.close();
				result.body = buf.toString();

				break;
			}
		} catch (MalformedURLException e) {
			Logger.error(TAG, "MalformedURLException:" + e.getMessage());
			result = null;
		} catch (IOException e) {
			Logger.error(TAG, "IOException:" + e.getMessage());
			result = null;
		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
					Logger.error(TAG, "IOException:" + e.getMessage());
				}
			}
		}

		return result;
	}

	public static HttpResponse post(final String url, final String body,
			Map headers) {
		return post(url, body, headers, 10000);
	}

	public static HttpResponse post(final String url, final String body,
			Map headers, int timeout) {

		Logger.verbose(TAG, "Post: " + url);

		HttpResponse result = null;

		// A null URL returns null before any connection is made, the same value callers see for a
		// network failure.
		if (url == null) {
			return result;
		}

		HttpURLConnection connection = null;
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();

			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setAllowUserInteraction(false);
			connection.setDoOutput(true);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);

			if (headers != null) {
				// Keys and values are cast to String, so the map must hold only strings.
				for (Object o : headers.keySet()) {
					String key = (String) o;
					connection.setRequestProperty(key,
							(String) headers.get(key));
				}
			}

			connection.connect();

			// The body is written in the platform default charset; a null body sends an empty
			// POST.
			if (body != null) {
				OutputStreamWriter writer = new OutputStreamWriter(
						connection.getOutputStream());
				writer.write(body);
				writer.close();
			}

			result = new HttpResponse();
			result.statusCode = connection.getResponseCode();

			switch (result.statusCode) {
			case HttpURLConnection.HTTP_OK:
				// Response body
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream()));
				StringBuilder buf = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					buf.append(line + "\n");
				}
				reader.close();
				result.body = buf.toString();

				break;
			}
		} catch (MalformedURLException e) {
			Logger.error(TAG, "MalformedURLException:" + e.getMessage());
			result = null;
		} catch (IOException e) {
			Logger.error(TAG, "IOException:" + e.getMessage());
			result = null;
		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
					Logger.error(TAG, "IOException:" + e.getMessage());
				}
			}
		}

		return result;
	}

	/**
	 * Builds a URL-encoded string such as key1=v1&key2=v2 in the map's iteration order; a null or
	 * empty map gives an empty string.
	 */
	static public String encodeParams(Map params)
			throws UnsupportedEncodingException {
		String result = "";

		if (params == null) {
			return result;
		} else if (params.size() == 0) {
			return result;
		} else {

			StringBuilder resultBuffer = new StringBuilder();

			for (Object o : params.keySet()) {
				String key = (String) o;
				resultBuffer.append(URLEncoder.encode(key, "UTF-8"));
				resultBuffer.append("=");
				// URLEncoder uses form encoding, so a value "a b&c" becomes "a+b%26c".
				resultBuffer.append(URLEncoder.encode((String) params.get(key),
						"UTF-8"));
				resultBuffer.append("&");
			}
			// Removes the trailing "&" left by the loop; the map is nonempty here, so the buffer
			// holds at least one.
			resultBuffer
					.delete(resultBuffer.length() - 1, resultBuffer.length());

			result = resultBuffer.toString();
		}

		return result;
	}
}
