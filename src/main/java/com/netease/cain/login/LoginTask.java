/*
 * Logs in through two stages. requestLogin passes the credentials to URSdk, and its callback
 * records a state and then starts this AsyncTask. runTask then sends the NEConfig id, key and
 * token through the Retrofit login service to fetch user info, stores the session cookie and logs
 * into the forum. executeServerLogin skips the first stage and starts the task directly. The state
 * field is shared by the SDK callback, the background thread and onTaskResult. onTaskResult saves
 * the user info, sets a push alias, broadcasts a login event, records an analytics result and
 * finally passes state to the callback.
 */
package com.netease.cain.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.netease.cain.api.NetApi;
import com.netease.cain.bbs.api.BbsApi;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.Logger;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.prefs.FavoritesStore;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.retrofit.response.ApiResponse;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class LoginTask extends BaseAsyncTask<Void, Void, Void> {

    public static enum STATE {
        LOGOUT_SUCCESS,
        LOGIN_SUCCESS,
        LOGIN_ERROR,
        NETWORK_ERROR,
        NO_NICKNAME;
    }

    /**
     * Null until a stage sets it. runTask contacts the server only when it is LOGIN_SUCCESS, so an
     * SDK error goes straight through to onTaskResult unchanged.
     */
    private STATE state;
    private String username, password;
    private UserInfoEntity userInfo;

    private LoginCallback callback;

    public LoginTask(Context context, String username, String password) {
        super(context);
        this.username = username;
        this.password = password;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public interface LoginCallback {
        void onLoginResult(STATE state);
    }

    /**
     * Presets success so that runTask does the server exchange with whatever NEConfig already
     * holds, without going through URSdk.
     */
    public void executeServerLogin() {
        state = STATE.LOGIN_SUCCESS;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * isMobLogin selects the overload that takes mobile-account LoginOptions. Either way, the
     * result arrives on ursCallback.
     */
    public void requestLogin(boolean isMobLogin) {
        if (isMobLogin) {
            LoginOptions loginOptions = new LoginOptions(LoginOptions.AccountType.MOBILE);
            URSdk.attach(ursCallback).requestURSLogin(username, password, loginOptions);
        } else {
            URSdk.attach(ursCallback).requestURSLogin(username, password, true);
        }
    }

    private URSAPICallback ursCallback = new URSAPICallback() {
        @Override
        public void onSuccess(URSAPI api, Object data1, Object data2) {

            Logger.log("onSuccess: " + api + " : " + data1 + " : " + data2);
            // Only the two login APIs change state. A success from any other API leaves state as
            // it was but still starts the task.
            switch (api) {
                case MOBILE_LOGIN:
                case LOGIN:
                    state = STATE.LOGIN_SUCCESS;
                    break;
            }

            // An AsyncTask can run only once, and executing it again throws IllegalStateException.
            // The PENDING check stops a repeated callback from doing that.
            if (getStatus() == Status.PENDING)
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onError(URSAPI api, int errorCode, int httpCode, Object data1, Object data2) {

            Logger.log("onError: " + api + " : " + errorCode + " : " + httpCode + "　：　" + data1 + ":" + data2);
            switch (api) {
                case MOBILE_LOGIN:
                case LOGIN:
                    state = STATE.LOGIN_ERROR;
                    break;
            }

            // Error code 2002 overrides the switch above and reports a network failure, whichever
            // API failed.
            if (errorCode == 2002) {
                state = STATE.NETWORK_ERROR;
            }

            if (getStatus() == Status.PENDING)
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    @Override
    protected Void runTask(Void... params) {
        if (state == STATE.LOGIN_SUCCESS) {
            Call<ApiResponse<UserInfoEntity>> retritif = ServiceManager.getKaService().login(NEConfig.getId(), NEConfig.getKey(), NEConfig.getToken());
            try {
                Response<ApiResponse<UserInfoEntity>> retructif2 = retritif.execute();
                Logger.log("retritif2");
                // An HTTP failure maps to LOGIN_ERROR. An HTTP success whose body code is not 0
                // maps to NETWORK_ERROR.
                if (retructif2.isSuccessful()) {
                    ApiResponse response = retructif2.body();
                    switch (response.code) {
                        case 0:
                            // Takes the text from the first "session" in the Set-Cookie header up
                            // to the next ";". For example, "a=1; session=xyz; Path=/" gives
                            // "session=xyz".
                            String setcookie = retructif2.headers().get("Set-Cookie");
                            String sessionStr = setcookie.substring(setcookie.indexOf("session"));
                            String sessionStr1 = sessionStr.substring(0, sessionStr.indexOf(";"));
                            if (!TextUtils.isEmpty(sessionStr1)) {
                                FavoritesStore.saveLoginSession(contextRef.get(), sessionStr1);
                            }

                            userInfo = (UserInfoEntity) response.info;
                            // A code 0 reply that carries no info still counts as a login error.
                            if (userInfo == null) {
                                state = STATE.LOGIN_ERROR;
                                break;
                            }
                            state = STATE.LOGIN_SUCCESS;
                            break;
                        default:
                            state = STATE.NETWORK_ERROR;
                            break;
                    }
                } else {
                    state = STATE.LOGIN_ERROR;
                }
            } catch (Exception e) {
                // Any exception in the exchange, including one from reading the cookie header,
                // ends as NETWORK_ERROR.
                Logger.log("retritif2" + " error: " + e);
                e.printStackTrace();
                state = STATE.NETWORK_ERROR;
            }

            // The nickname check runs only after a full success. An empty nickname becomes
            // NO_NICKNAME and skips the forum login.
            if (state == STATE.LOGIN_SUCCESS) {
                if (TextUtils.isEmpty(userInfo.getNickname())) {
                    state = STATE.NO_NICKNAME;
                } else {
                    userInfo.setPidNickname(userInfo.getNickname());
                    userInfo.setKidNickname(userInfo.getNickname());
                    NetApi.getInstance().formhash = "";
                    // A forum login result other than 200 is only tracked as an event; state stays
                    // LOGIN_SUCCESS.
                    if (BbsApi.getInstance().login(NEConfig.getToken(), NEConfig.getId()).code != 200) {
                        EventTracker.getInstance().trackEvent("forum_login_failed");
                    }
                }
            }

        }
        return null;
    }

    @Override
    protected void onTaskResult(Void aVoid) {
        // Saved whenever the server returned info, which includes the NO_NICKNAME case.
        if (userInfo != null)
            AppSettings.saveUserInfo(userInfo);

        Map<String, String> map = new HashMap<>();

        // The push alias, the broadcast and IfSuccess "1" happen only for LOGIN_SUCCESS.
        // NO_NICKNAME and every error record IfSuccess "0".
        if (state == STATE.LOGIN_SUCCESS) {
            if (DeviceInfo.isMiPushAvailable(getContext())) {
                if (!TextUtils.isEmpty(userInfo.getUsername()))
                    com.xiaomi.mipush.sdk.MiPushClient.setAlias(contextRef.get(), userInfo.getUsername(), null);
            } else {
                if (!TextUtils.isEmpty(userInfo.getUsername()))
                    com.netease.npnssdk.interfaces.PushManager.setAlias(userInfo.getUsername(), null);
            }
            contextRef.get().sendBroadcast(new Intent("com.netease.iplay.EVENT_LOGIN"));
            map.put("IfSuccess", "1");
        } else {
            map.put("IfSuccess", "0");
        }
        MobclickAgent.onEvent(getContext(), "LoginResult", map);

        if (callback != null)
            callback.onLoginResult(state);
    }

}
