/*
 * Adapts an OkHttpClient to Picasso's Downloader interface. load turns Picasso's network-policy
 * bit flags into an OkHttp CacheControl, runs the call synchronously on the calling thread,
 * rejects statuses of 300 or above, and wraps the body stream for Picasso. shutdown closes the
 * client's disk cache, captured at construction.
 */
package com.netease.cain.retrofit.progress;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class PicassoDownloader  implements Downloader {
	 private final Call.Factory callFactory;
	  private Cache cache;

	  public PicassoDownloader(OkHttpClient client) {
	    this.callFactory = client;
	    this.cache = client.cache();
	  }

	  @Override
	  public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
		    CacheControl 	cacheControl = null;
		    // A policy of zero carries no flags, so the request keeps OkHttp's default caching.
		    if (networkPolicy != 0) {
		      // Offline-only takes priority over the other flags. If nothing is cached, OkHttp
		      // answers with a 504, which the status check below turns into a ResponseException.
		      if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
		        cacheControl = CacheControl.FORCE_CACHE;
		      } else {
		        CacheControl.Builder builder = new CacheControl.Builder();
		        if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
		          builder.noCache();
		        }
		        if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
		          builder.noStore();
		        }
		        cacheControl = builder.build();
		      }
		    }

		    Request.Builder requestBuilder = new Request.Builder().url(uri.toString());
		    if (cacheControl != null) {
		      requestBuilder.cacheControl(cacheControl);
		    }

		    okhttp3.Response response = callFactory.newCall(requestBuilder.build()).execute();
		   
		    int responseCode = response.code();
		      if (responseCode >= 300) {
		            // The body is closed before throwing so the connection is released. On success
		            // the body stays open and Picasso owns the stream.
		            response.body().close();
		            throw new ResponseException(responseCode + " " + response.message(), networkPolicy,
		                responseCode);
		          }

		    // cacheResponse is also non-null when a cached entry was revalidated by a conditional
		    // network request.
		    boolean fromCache = response.cacheResponse() != null;

		    ResponseBody responseBody = response.body();
		    // contentLength is -1 when the server gives no length.
		    return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
	  }

	  @Override
	  public void shutdown() {
	    // Closes the disk cache taken from the client, if it has one.
	    if (cache != null) {
	      try {
	        cache.close();
	      } catch (IOException ignored) {
	      }
	    }
	  }

}
