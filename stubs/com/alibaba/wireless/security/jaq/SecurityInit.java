package com.alibaba.wireless.security.jaq;

import android.content.Context;

/**
 * Stand-in for Alibaba JAQ's SecurityInit (not served by any registry), with only the member the
 * app calls. Initialising only checks the context and records that it was done; SecuritySignature
 * refuses to sign before that.
 */
public class SecurityInit {
    /** Error code: Initialize was given no context. */
    static final int ERROR_NO_CONTEXT = 1;

    private static volatile boolean initialized;

    public static void Initialize(Context context) throws JAQException {
        if (context == null) {
            throw new JAQException("no context", ERROR_NO_CONTEXT);
        }
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
