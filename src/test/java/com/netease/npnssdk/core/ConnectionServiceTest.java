package com.netease.npnssdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import backend.PushServer;

/**
 * The ConnectionService against the push server stand-in, driven through its Messenger as
 * SdkClient drives it: the login frame it encodes must be read by the server and the server's
 * answer decoded (connection state true), a pushed message must come out whole, and the app's
 * ack must reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {

    private PushServer push;
    private ServiceController<ConnectionService> controller;
    private Messenger service;
    private final List<Message> replies = new ArrayList<Message>();
    /**
     * Handled messages are recycled by the looper after dispatch, so each reply is copied before
     * it is kept.
     */
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    });

    @Before
    public void setUp() throws Exception {
        push = PushServer.start();
        controller = Robolectric.buildService(ConnectionService.class).create();
        service = new Messenger(controller.get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        controller.destroy();
        push.stop();
    }

    @Test
    public void framesRoundTripBetweenServiceAndServer() throws Exception {
        Bundle data = new Bundle();
        data.putString("app_id", "app-1");
        data.putString("ticket", "ticket-1");
        data.putString("package_name", "com.netease.cain");
        // Request 0 carries the login data; the test then waits for replies 11 and 12.
        request(0, data);

        // The server records one device per login, so the token from reply 11 must match the token
        // of the first device it has.
        String token = await(11).getData().getString("token");
        assertEquals(push.devices().get(0).token, token);
        assertEquals(true, await(12).getData().getBoolean("connection_state"));

        // The nested escaped quotes and the Chinese text check that the payload comes out byte for
        // byte.
        String payload = "{\"body\":{\"content\":{\"title\":\"新礼包 \\\"A\\\"\"}}}";
        // deliver returns the message id that reply 2 must carry.
        int msgId = push.deliver(2, "app-1", null, payload);
        Message pushed = await(2);
        assertEquals(payload, pushed.getData().getString("payload"));
        assertEquals(msgId, pushed.getData().getInt("msg_id"));

        data = new Bundle();
        data.putString("app_id", "app-1");
        data.putInt("msg_id", msgId);
        request(4, data);
        // The ack gets no reply, so the test polls the server's ack list for up to 10 s, idling
        // the looper each time.
        long end = System.currentTimeMillis() + 10000;
        while (push.acks().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, push.acks().size());
        assertEquals(msgId, push.acks().get(0).msgId);
        assertEquals(0, push.acks().get(0).status);
        assertEquals(token, push.acks().get(0).token);
    }

    private void request(int what, Bundle data) throws Exception {
        Message msg = Message.obtain(null, what);
        msg.replyTo = replyTo;
        msg.setData(data);
        ConnectionService.prepareMessage(msg);
        service.send(msg);
    }

    /**
     * Returns the earliest collected reply with this what and leaves every reply in the list. If
     * none arrives in 10 s, it fails and reports how many replies did come.
     */
    private Message await(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message reply : replies) {
                if (reply.what == what) {
                    return reply;
                }
            }
            Thread.sleep(10);
        }
        fail("no reply " + what + " in " + replies.size() + " replies");
        return null;
    }
}
