/*
 * Posts a gift-code exchange request in runTask and turns the reply into a screen, a toast or a
 * status in onTaskResult. runTask copies the code and ExchangeInfo from the ExchangeRecord and
 * sends four record fields as form values. On a failure code it keeps the code and info for later.
 * onTaskResult opens the gift-state screen on success, or reads the JSON error to choose the
 * already-redeemed screen or a toast. Every path ends by reporting a STATUS to the listener, if
 * one is set.
 */
package com.netease.cain.boon;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.cain.R;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.boon.entity.ExchangeRecord;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Requests;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeTask extends BaseAsyncTask<ExchangeRecord, Void, Boolean> {

    /**
     * Set only when the reply code is not 0; onTaskResult reads it only on the failure path.
     */
    private int errorCode;
    private Object errorInfo;
    private ExchangeInfo exchangeInfo;
    private String exchangeCode;
    private OnExchangeFinishedListener listener;

    /**
     * Must be set before the task finishes; a null listener means the status is dropped.
     */
    public void setOnExchangeFinishedListener(OnExchangeFinishedListener listener) {
        this.listener = listener;
    }

    public ExchangeTask(Context context) {
        super(context);
    }

    @Override
    protected Boolean runTask(ExchangeRecord... params) {
        boolean success = false;
        // Only the first record is used, so at least one must be passed to execute.
        ExchangeRecord exchangeRecord = params[0];
        exchangeInfo = exchangeRecord.exchange;
        exchangeCode = exchangeRecord.title;
        ResultCode resultCode = Requests.boon_exchange.executePost(
                "exchange_code", exchangeRecord.title,
                "receive_user", exchangeRecord.time,
                "receive_address", exchangeRecord.code,
                "receive_mobile", exchangeRecord.order);
        // Code 0 is success. Any other code keeps its value and info for onTaskResult.
        switch (resultCode.code) {
            case 0:
                success = true;
                break;
            default:
                errorCode = resultCode.code;
                errorInfo = resultCode.info;
                break;
        }
        return success;
    }

    @Override
    protected void onTaskResult(Boolean success) {
        OnExchangeFinishedListener.STATUS status = OnExchangeFinishedListener.STATUS.EXCHANGE_FAILED;
        if (success) {
            // On success the code sent in runTask is shown on the gift-state screen, and the
            // status becomes EXCHANGE_SUCCESS.
            Intent intent = new Intent(contextRef.get(), GiftStateActivity_.class);
            intent.putExtra("exchange_code", exchangeCode);
            contextRef.get().startActivity(intent);
            status = OnExchangeFinishedListener.STATUS.EXCHANGE_SUCCESS;
        } else {
            boolean isError = false;
            // Codes 1001 and 1002 show the network failure toast and skip JSON parsing. For
            // example, code 1001 gives one toast and reports EXCHANGE_FAILED.
            if (errorCode == 1002 || errorCode == 1001) {
                isError = true;
                ToastUtils.showNetworkFailToastDefault();
            }
            if (!isError && errorInfo != null) {
                // On this path resultCode.info must be a JSONObject holding an integer "status".
                JSONObject jsonObject = (JSONObject) errorInfo;
                try {
                    int statusInt = jsonObject.getInt("status");
                    if (statusInt == 2 || statusInt == 0) {// 已兑换过同款
                        // The current user matches the redeemer only when logged in and the ids
                        // are equal. Then the gift-state screen opens with the stored code and
                        // "is_not_show_iknow". Otherwise CodeExchangedActivity shows who redeemed
                        // it and when.
                        if (AppSettings.isLoggedIn()
                                && TextUtils.equals(AppSettings.getUserInfo().getId(), exchangeInfo.getExchange_user_id())) {
                            Intent intent = new Intent(getContext(), GiftStateActivity_.class);
                            intent.putExtra("exchange_code", exchangeInfo.getExchange_code());
                            intent.putExtra("is_not_show_iknow", true);
                            getContext().startActivity(intent);
                            status = OnExchangeFinishedListener.STATUS.HAS_EXCHANGED;
                        } else {// 被别人兑换过
                            Intent intent = new Intent(contextRef.get(), CodeExchangedActivity.class);
                            // The redeemer's name and time come from the error JSON and are
                            // written into the shared ExchangeInfo before it is sent as the extra.
                            exchangeInfo.setExchange_user_name(jsonObject.getString("exchange_user_name"));
                            exchangeInfo.setExchange_time(jsonObject.getString("exchange_time"));
                            intent.putExtra("exchange_info", exchangeInfo);
                            contextRef.get().startActivity(intent);
                            status = OnExchangeFinishedListener.STATUS.HAS_EXCHANGED;
                        }
                    } else if (statusInt == -1) {// 兑换码不合法
                        // This local errorInfo hides the field of the same name and holds the
                        // server's message text. An empty message shows no toast.
                        String errorInfo = jsonObject.getString("msg");
                        if (!TextUtils.isEmpty(errorInfo)) {
                            ToastUtils.showErrorToast(errorInfo);
                        }
                    } else if (statusInt == 5) {// 兑换码过期了
                        // Status values other than 0, 2, -1 and 5 show nothing and report
                        // EXCHANGE_FAILED.
                        ToastUtils.showErrorToast(contextRef.get().getString(R.string.exchangeCodeExpired));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing key or wrong type in the JSON ends parsing here, and the listener
                    // gets EXCHANGE_FAILED.
                    status = OnExchangeFinishedListener.STATUS.EXCHANGE_FAILED;
                }
            }
        }
        // Runs on every path, including the network-error and parse-error paths, so a listener
        // always gets exactly one status per task.
        if (listener != null) {
            listener.onExchangeFinished(status);
        }
    }

    /**
     * Reports one of three outcomes: SUCCESS opens the gift state, HAS_EXCHANGED covers a code
     * redeemed by the same user or by another, and FAILED covers all other cases.
     */
    public static interface OnExchangeFinishedListener {
        public static enum STATUS {
            EXCHANGE_SUCCESS,
            HAS_EXCHANGED,
            EXCHANGE_FAILED,
        }

        public void onExchangeFinished(STATUS status);
    }
}
