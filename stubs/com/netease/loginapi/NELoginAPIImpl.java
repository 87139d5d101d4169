package com.netease.loginapi;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): the handler-based API on the
 * local sign-in service. The handlers are shared by every instance, as NELoginAPIFactory hands
 * out a new one each time. The local service issues no tickets and knows no other product's, so a
 * ticket exchange is always refused (410); logout ends the signed-in state kept in NEConfig.
 */
public class NELoginAPIImpl implements INELoginAPI {
    static final int EXCHANGE_TOKEN_FAILED = 410;

    private static final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    private final Context context;

    public NELoginAPIImpl(Context context) {
        this.context = context;
    }

    @Override
    public void registerHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    @Override
    public void requestExchangeToken(String ticket) {
        for (Handler handler : handlers) {
            handler.obtainMessage(EXCHANGE_TOKEN_FAILED, "本机登录服务无法兑换其他产品的票据").sendToTarget();
        }
    }

    @Override
    public void requestLogout() {
        NEConfig.clearLoginData();
    }

    /** Forgets every registered handler (QuitHandler). */
    static void removeAllHandlers() {
        handlers.clear();
    }
}
