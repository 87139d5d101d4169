/*
 * Rewrites each outgoing request's cache policy: a request found in API.inFlightRequests must be
 * answered from the cache, and any other request is forced to the network. In both cases the
 * request is removed from that shared collection before the chain proceeds.
 */
package com.netease.cain.retrofit.cache;

import com.netease.cain.common.Logger;
import com.netease.cain.retrofit.API;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request newRequest;

        if (API.inFlightRequests.contains(request)) {
            newRequest = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
            Logger.log("load url from cache " + newRequest.url());
        } else {
            newRequest = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();
            Logger.log("load url from network " + newRequest.url());
        }

        // The request is removed on both paths, so if it comes through again it goes to the
        // network unless it was added back. The lock is taken on the shared collection itself.
        synchronized (API.inFlightRequests) {
            API.inFlightRequests.remove(request);
        }

        return chain.proceed(newRequest);
    }
}
