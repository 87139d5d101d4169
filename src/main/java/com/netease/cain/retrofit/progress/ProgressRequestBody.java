/*
 * Wraps another RequestBody so that every chunk OkHttp writes passes through a counting sink.
 * After each chunk, the running byte count and the total are posted to the listener on the main
 * thread through MainHandler.
 */
package com.netease.cain.retrofit.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.netease.cain.common.MainHandler;

public class ProgressRequestBody extends RequestBody {

    private final ProgressListener listener;
    private final RequestBody delegate;
    private BufferedSink sink;

    public ProgressRequestBody(RequestBody delegate,
                               ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        // If the delegate cannot report its length, the error is printed and -1 is returned, which
        // OkHttp treats as an unknown length.
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh counting wrapper is built on every write, so a repeated or retried write starts
        // counting from zero again.
        this.sink = Okio.buffer(this.wrapSink(sink));
        delegate.writeTo(this.sink);
        // Flushing pushes the last buffered bytes through the counting sink; without it the final
        // progress update would not be posted.
        this.sink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long written = 0L;
            long total = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                try {
                    super.write(source, byteCount);
                } catch (IllegalStateException e) {
                    // An IllegalStateException from the underlying sink is rethrown as an
                    // IOException so the call fails through OkHttp's normal error path.
                    throw new IOException(e.getMessage());
                }
                // The total is read lazily on the first chunk. A value of -1 is kept as well,
                // because only zero triggers another read.
                if (this.total == 0L) {
                    this.total = contentLength();
                }
                written += byteCount;
                if (ProgressRequestBody.this.listener != null) {
                    // The runnable reads total and written when it runs, not when it is posted, so
                    // several queued updates may report the same later count.
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressRequestBody.this.listener.onProgress(total, written);
                        }
                    });
                }

            }
        };
    }

}
