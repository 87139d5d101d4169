package com.netease.loginapi;

import android.os.Handler;

/**
 * Stand-in for the URS sign-in SDK (not served by any registry): the handler-based API. Answers
 * arrive as messages to every registered handler: 110 when a ticket was exchanged for a sign-in,
 * 410 when it was not.
 */
public interface INELoginAPI {

    void registerHandler(Handler handler);

    void removeHandler(Handler handler);

    /** Exchanges another product's ticket for a sign-in to this product. */
    void requestExchangeToken(String ticket);

    /** Ends the sign-in of this device. */
    void requestLogout();
}
