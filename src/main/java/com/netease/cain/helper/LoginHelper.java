/*
 * Checks login state and, when the user is not logged in, opens EmptyActivity on the main thread
 * while returning false at once; it also exposes a static LoginCallback with success, failure and
 * tickets-empty notifications.
 */
package com.netease.cain.helper;

import android.content.Context;

import com.netease.cain.EmptyActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.MainHandler;

public class LoginHelper {
    private static LoginCallback callback;
    private static Context appContext = null;

    public static Boolean checkLogin(final Context context) {
        Boolean isLogin;
        if (AppSettings.isLoggedIn()) {
            isLogin = true;
        } else {
            // The activity start is posted, so it runs after checkLogin has returned and callers
            // must act on the false result themselves.
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EmptyActivity.startEmptyActivity(context);
                }
            });

            isLogin = false;
        }
        return isLogin;
    }

    public static LoginCallback getCallback() {
        return callback;
    }

    public static interface LoginCallback {

        public void onSuccess();

        public void onFailure();

        public void onTicketsEmpty();
    }
}
