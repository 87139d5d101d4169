/*
 * Runs the config load off the main thread: the background step first tries the stored config and
 * falls back to a server fetch, and the boolean result is then passed to the callback on the main
 * thread.
 */
package com.netease.npnssdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.npnssdk.client.Logger;

class ConfigLoadTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private String url;
    private LoadCallback callback;

    public ConfigLoadTask(Context context, String url, LoadCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    protected Boolean loadConfig(Void... voids) {
        Logger.verbose(ConfigLoader.tag, "Load config from database");

        // The server is contacted only when the stored config is missing, fails to parse, or is
        // past its ttl.
        if (ConfigLoader.isLocalConfigValid(context)) {
            return true;
        } else {
            Logger.verbose(ConfigLoader.tag, "Load config from server");
            boolean ok = ConfigLoader.fetchFromServer(context, url);
            return ok ? true : false;
        }
    }

    protected void deliverResult(Boolean success) {
        callback.onConfigLoaded(success);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadConfig(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }
}
