/*
 * Wraps a ResponseBody so that reading it through source() counts the bytes consumed. After each
 * read, contentLength and the running total are posted to the listener on the main thread. When a
 * Call is given, updates are dropped once that call has been canceled.
 */
package com.netease.cain.retrofit.progress;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import com.netease.cain.common.MainHandler;

public class ProgressResponseBody extends ResponseBody {

	private final ResponseBody responseBody;
	private final ProgressListener progressListener;

	private BufferedSource bufferedSource;
	private Call mCall;

	public ProgressResponseBody(ResponseBody responseBody,
								ProgressListener progressListener,Call mCall) {
		this.responseBody = responseBody;
		this.progressListener = progressListener;
		this.mCall = mCall;
	}

	/**
	 * Without a call, every posted update is delivered.
	 */
	public ProgressResponseBody(ResponseBody responseBody,
								ProgressListener progressListener) {
		this.responseBody = responseBody;
		this.progressListener = progressListener;
	}

	@Override
	public MediaType contentType() {
		return this.responseBody.contentType();
	}

	@Override
	public long contentLength() {
		return this.responseBody.contentLength();
	}

	@Override
	public BufferedSource source() {
		// The wrapped source is built once and reused, so repeated source() calls share one buffer
		// and one byte counter.
		if (this.bufferedSource == null) {
			this.bufferedSource = Okio.buffer(source(this.responseBody.source()));
		}
		return this.bufferedSource;
	}

	private Source source(Source source) {
		return new ForwardingSource(source) {
			long totalBytesRead = 0L;

			@Override
			public long read(Buffer sink, long byteCount) throws IOException {
				long bytesRead = super.read(sink, byteCount);
				// At end of stream, read returns -1, which adds nothing, but an update is still
				// posted, so the listener gets a final call with the full count.
				this.totalBytesRead += (bytesRead != -1) ? bytesRead : 0;
				if (ProgressResponseBody.this.progressListener != null) {
					MainHandler.post(new Runnable() {
						@Override
						public void run() {
							if ((mCall == null)) {
								// contentLength() is -1 when the server gives no length, so the
								// listener must accept an unknown total. totalBytesRead is read
								// when the runnable runs, so queued updates may repeat the same
								// count.
								ProgressResponseBody.this.progressListener.onProgress(contentLength(), totalBytesRead);
							} else if (mCall != null && !mCall.isCanceled()) {
								ProgressResponseBody.this.progressListener.onProgress(contentLength(), totalBytesRead);
							}
						}
					});
				}
				return bytesRead;
			}
		};
	}
}
