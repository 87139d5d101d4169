/*
 * Turns a forum JSON reply into a BbsResponseEntity and sends it either to onError or to the
 * subclass's onSuccess. A reply that cannot be parsed, lacks its variables block, or has a message
 * value without "suc" becomes an error. On success, a non-empty formhash is first copied into the
 * static NetApi.formhash, which later forum requests can share.
 */
package com.netease.cain.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.netease.cain.common.LogCallback;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.MessageEntity;

public abstract class BbsResponseHandler extends LogCallback {

    private Gson gson = new Gson();

    @Override
    public void onInfo(String info) {
        try {
            // A parse failure throws here and is turned into the generic error by the catch below.
            BbsResponseEntity responseEntity = gson.fromJson(info, BbsResponseEntity.class);
            if (responseEntity == null || responseEntity.getVariables() == null) {
                onError(new HttpException(), ResultCode.errorCode2Msg(null));
                return;
            }

            if (isMessageOk(responseEntity.getMessage())){
            }

            // A missing message or a null message value does not count as a failure; only a value
            // lacking "suc" does.
            if (responseEntity.getMessage() != null
                    && responseEntity.getMessage().getMessageval() != null
                    && !responseEntity.getMessage().getMessageval().contains("suc")) {
                onError(new HttpException(), responseEntity.getMessage().getMessagestr());
                return;
            }
            // Only a non-empty formhash replaces the shared one, so replies without it keep the
            // previous value.
            if (!TextUtils.isEmpty(responseEntity.getVariables().getFormhash())) {
                NetApi.formhash = responseEntity.getVariables().getFormhash();
            }
            // onSuccess runs inside the try, so an exception thrown by the subclass also ends in
            // onError.
            onSuccess(responseEntity);
        } catch (Exception e) {
            e.printStackTrace();
            onError(new HttpException(), ResultCode.errorCode2Msg(null));
        }
    }

    /**
     * @return true 表示未登录
     */
    private boolean isMessageOk(MessageEntity messageEntity) {
        // Returns true when the message string or the message value contains "login" or "先登录".
        boolean loginceck = false;
        if (messageEntity != null) {
            String s1 = messageEntity.getMessagestr();
            String s2 = messageEntity.getMessageval();
            if (!TextUtils.isEmpty(s1)){
                if (s1.contains("login") || s1.contains("先登录")) {
                    loginceck = true;
                }
            }
            if (!TextUtils.isEmpty(s2)) {
                if (s2.contains("login") || s2.contains("先登录")) {
                    loginceck = true;
                }
            }
        }
        return loginceck;
    }

    public abstract void onSuccess(BbsResponseEntity result);
}
