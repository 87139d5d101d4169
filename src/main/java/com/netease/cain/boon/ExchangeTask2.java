/*
 * Looks up an exchange code and then sends the user to the screen or toast that fits the server's
 * answer. onPreExecute cancels the task when the login check fails and tells the listener null
 * straight away. runTask sends a GET with the code, parses info only for code 0, and otherwise
 * stores the code in errorCode. onTaskResult reads errorCode only when info is null, and in that
 * case picks the message or the login screen from it. errorCode is the one piece of state that
 * runTask and onTaskResult share.
 */
package com.netease.cain.boon;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.cain.LoginActivity_;
import com.netease.cain.R;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.Logger;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Requests;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.leaf.lib.util.JsonUtil;

/**
 * Queries an exchange code and opens the screen that matches its state.
 */
public class ExchangeTask2 extends BaseAsyncTask<String, Void, ExchangeInfo> {
    /**
     * This stays 0 when the request succeeds. If parsing then yields null, onTaskResult falls through
     * to the unavailable-code toast.
     */
    private int errorCode = 0;
    /**
     * Optional, and checked for null before each call. Set it before the task starts, or the early
     * null sent from onPreExecute reaches no one.
     */
    private OnExchangeFinishedListener listener;

    public interface OnExchangeFinishedListener {
        void onExchangeFinished(ExchangeInfo info);
    }

    public ExchangeTask2(Context context) {
        super(context);
    }

    public void setOnExchangeFinishedListener(OnExchangeFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A failed login check cancels the task and reports null to the listener at once. The
        // request is never sent in that case.
        if (!LoginHelper.checkLogin(getContext())) {
            cancel(true);
            if (listener != null) {
                listener.onExchangeFinished(null);
            }
        }
    }

    @Override
    protected ExchangeInfo runTask(String... params) {
        // Only the first parameter is read, so execute must be given at least one code.
        String exchange_code = params[0];
        ResultCode result = Requests.query_exchange_info.executeGet("exchange_code", exchange_code);
        ExchangeInfo ret = null;
        // Only code 0 carries info to parse; any other code is kept for onTaskResult.
        switch (result.code) {
            case 0:
                ret = (ExchangeInfo) JsonUtil.parseAny(result.info, ExchangeInfo.class);
                break;
            default:
                errorCode = result.code;
        }
        return ret;
    }

    @Override
    protected void onTaskResult(ExchangeInfo info) {
        if (info == null) {
            // 1001 and 1002 share the network-failure toast, and -201 opens the login screen. Any
            // other value gets the unavailable-code toast.
            if (errorCode == 1002 || errorCode == 1001) {
                ToastUtils.showNetworkFailToastDefault();
            } else {
                if(errorCode == -201){
                    Intent intent = new Intent(contextRef.get(), LoginActivity_.class);
                    contextRef.get().startActivity(intent);
                }else{
                    ToastUtils.showErrorToast(contextRef.get().getString(R.string.unavailableExchangeCode));
                }
            }
        } else {
            int status = info.getStatus();
            // Logs the current user id, but only when it is non-empty.
            if (!TextUtils.isEmpty(AppSettings.getUserInfo().getId())) {
                Logger.log(AppSettings.getUserInfo().getId());
            }
            if (info.isExchanged()) {
                // An already-exchanged code counts as "mine" only when someone is logged in and
                // their id equals exchange_user_id. That case opens the gift state by code; anyone
                // else gets the whole info in CodeExchangedActivity.
                if (AppSettings.isLoggedIn() && TextUtils.equals(AppSettings.getUserInfo().getId(), info.getExchange_user_id())) {
                    Intent intent = new Intent(getContext(), GiftStateActivity_.class);
                    intent.putExtra("exchange_code", info.getExchange_code());
                    intent.putExtra("is_not_show_iknow", true);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(contextRef.get(), CodeExchangedActivity.class);
                    intent.putExtra("exchange_info", info);
                    contextRef.get().startActivity(intent);
                }
            } else {
                // For a code not yet exchanged, status 1 opens the receive form and status 5 shows
                // the expired toast. Any other status does nothing here except the listener call
                // below.
                if (status == 1) {
                    Intent intent = new Intent(contextRef.get(), ReceiveInfoActivity.class);
                    // The key "exchangeInfo" must match the one ReceiveInfoActivity reads in
                    // onCreate.
                    intent.putExtra("exchangeInfo", info);
                    contextRef.get().startActivity(intent);
                } else if (status == 5) {
                    ToastUtils.showErrorToast(contextRef.get().getString(R.string.exchangeCodeExpired));
                }
            }
        }
        // Reached on every path of onTaskResult, after any activity has been started. The listener
        // gets null when the lookup failed.
        if (listener != null) {
            listener.onExchangeFinished(info);
        }
    }
}
