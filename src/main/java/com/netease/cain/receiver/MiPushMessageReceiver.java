/*
 * Handles only notification clicks from Mi Push; every other PushMessageReceiver callback keeps
 * the behaviour it inherits.
 */
package com.netease.cain.receiver;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送的接收者（MyApplication.initPush 在小米推送可用时注册它）：
 * 点击通知后，消息内容交给 PushIntentHelper 打开对应页面。
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // The content string goes over unchanged; reading it is left to PushIntentHelper.
        PushIntentHelper.dispatchPayload(context, message.getContent());
    }
}
