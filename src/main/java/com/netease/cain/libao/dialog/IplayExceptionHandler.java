/*
 * Turns a failed request's exception code into a reaction for the user: opening the login screen,
 * one of two fixed error toasts, or a network-failure toast.
 */
package com.netease.cain.libao.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.cain.LoginActivity_;
import com.netease.cain.R;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.exception.IplayException;

public class IplayExceptionHandler {

    public static void handleError(Activity activity, IplayException e) {
        // Skips every reaction when there is no live activity to start screens from or to read
        // strings through.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        switch (e.getExceptionCode()) {
            case -201:
                activity.startActivity(new Intent(activity, LoginActivity_.class));
                break;
            case -112:
                ToastUtils.showErrorToast(activity.getString(R.string.emulator));
                break;
            case -111:
                ToastUtils.showErrorToast(activity.getString(R.string.sameDeviceTooFrequent));
                break;
            case 1001:
            case 1002:
                ToastUtils.showNetworkFailToastDefault();
                break;
            default:
                // Any other code shows the exception's extra message as it is; an empty message
                // falls back to the default network toast.
                if (!TextUtils.isEmpty(e.getExtraMsg())) {
                    ToastUtils.showErrorToast(e.getExtraMsg().toString());
                } else {
                    ToastUtils.showNetworkFailToastDefault();
                }
        }
    }
}
