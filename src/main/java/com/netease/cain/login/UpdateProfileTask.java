/*
 * Sends the nickname and three logo URLs from a user info object to the server. On result code 0
 * it saves the object locally, clears formhash and logs into the forum again. onTaskResult then
 * sets the push alias and broadcasts the login event only when the save succeeded, and always
 * reports the outcome to the callback.
 */
package com.netease.cain.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.cain.api.NetApi;
import com.netease.cain.api.ResultCode;
import com.netease.cain.bbs.api.BbsApi;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.loginapi.NEConfig;
import com.netease.stats.EventTracker;

public class UpdateProfileTask extends BaseAsyncTask<Void, Void, Void> {

    public static interface UpdateProfileCallback {
        public void onResult(boolean success, Object value, int errorCode);
    }

    private boolean saved;
    private UserInfoEntity userInfo;
    private Object errorValue;
    private int errorCode;

    public void setCallback(UpdateProfileCallback callback) {
        this.callback = callback;
    }

    private UpdateProfileCallback callback;

    public UpdateProfileTask(Context context, UserInfoEntity userInfo) {
        super(context);
        this.userInfo = userInfo;
    }

    @Override
    protected Void runTask(Void... params) {
        ResultCode code = NetApi.getInstance().updateUserInfo(userInfo.getNickname(), userInfo.getLarge_logo_url(), userInfo.getMiddle_logo_url(), userInfo.getSmall_logo_url());
        // Only code 0 counts as saved. Any other code keeps its info and code for the callback;
        // for example, code 5 leads to onResult(false, info, 5).
        switch (code.code) {
            case 0:
                saved = true;
                break;
            default:
                saved = false;
                errorValue = code.info;
                errorCode = code.code;
                break;
        }
        if (saved) {
            AppSettings.saveUserInfo(userInfo);
            NetApi.getInstance().formhash = "";
            // A forum login that does not return 200 is only tracked as an event and does not
            // change saved.
            if (BbsApi.getInstance().login(NEConfig.getToken(), NEConfig.getId()).code != 200)
                EventTracker.getInstance().trackEvent("forum_login_failed");
        }
        return null;
    }

    @Override
    protected void onTaskResult(Void aVoid) {
        if (saved) {
            if (DeviceInfo.isMiPushAvailable(getContext())) {
                if (!TextUtils.isEmpty(userInfo.getUsername()))
                    com.xiaomi.mipush.sdk.MiPushClient.setAlias(contextRef.get(), userInfo.getUsername(), null);
            } else {
                if (!TextUtils.isEmpty(userInfo.getUsername()))
                    com.netease.npnssdk.interfaces.PushManager.setAlias(userInfo.getUsername(), null);
            }
            contextRef.get().sendBroadcast(new Intent("com.netease.iplay.EVENT_LOGIN"));
        }
        // On success, errorValue and errorCode are never assigned, so the callback receives their
        // defaults, null and 0.
        if (callback != null)
            callback.onResult(saved, errorValue, errorCode);
    }

}
