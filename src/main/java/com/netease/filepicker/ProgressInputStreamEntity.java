/*
 * Implements an HTTP entity that copies an InputStream into the request body in 2048-byte chunks.
 * After each chunk of a bounded write, it sends the running byte count and the declared total to a
 * response handler as a progress message. It is not repeatable. isStreaming turns false once
 * writeTo finishes or consumeContent closes the stream. A handler must be set, by constructor or
 * setProgressHandler, before a bounded writeTo runs.
 */
package com.netease.filepicker;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

public class ProgressInputStreamEntity extends AbstractHttpEntity {
    private static final int BUFFER_SIZE = 2048;
    /**
     * Set by writeTo and consumeContent; isStreaming reports its negation.
     */
    private boolean consumed = false;
    private int bytesWritten = 0;
    private int totalSize = 0;

    private final InputStream content;
    private final long length;
    private ResponseHandlerInterface mProgressHandler;

    public ProgressInputStreamEntity(final InputStream instream, int length, ResponseHandlerInterface h) {
        super();
        if (instream == null) throw new IllegalArgumentException("Source input stream may not be null");
        this.content = instream;
        this.length = length;
        this.mProgressHandler = h;
        // The declared length is the denominator in every progress message.
        this.totalSize = length;
    }

    public ProgressInputStreamEntity(final InputStream instream, int length) {
        this(instream, length, null);
    }

    public void setProgressHandler(ResponseHandlerInterface h) {
        this.mProgressHandler = h;
    }

    public boolean isRepeatable() {
        return false;
    }

    public long getContentLength() {
        return this.length;
    }

    public InputStream getContent() throws IOException {
        return this.content;
    }

    public void writeTo(final OutputStream outstream) throws IOException {
        if (outstream == null) throw new IllegalArgumentException("Output stream may not be null");
        InputStream instream = this.content;
        byte[] buffer = new byte[BUFFER_SIZE];
        int l;
        // A negative length streams to EOF and sends no progress messages.
        if (length < 0) {
            // consume until EOF
            while ((l = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, l);
            }
        } else {
            // consume no more than length
            long remaining = length;
            while (remaining > 0) {
                // Each read asks for at most the remaining count, so no more than length bytes are
                // sent; e.g. length 5000 reads 2048, 2048, then 904.
                l = instream.read(buffer, 0, (int)Math.min(BUFFER_SIZE, remaining));
                // A stream shorter than length stops the loop early, and fewer bytes than
                // getContentLength reports are written.
                if (l == -1) break;
                outstream.write(buffer, 0, l);
                remaining -= l;
                updateProgress(l);
            }
        }
        this.consumed = true;
    }

    public boolean isStreaming() {
        return !consumed;
    }

    public void consumeContent() throws IOException {
        consumed = true;
        content.close();
    }

    private void updateProgress(int progress) {
        // bytesWritten is never reset, so messages carry cumulative counts, e.g. 2048 then 4096
        // then 5000.
        bytesWritten += progress;
        mProgressHandler.sendProgressMessage(bytesWritten, totalSize);
    }
}
