/*
 * Drives the SDK's start-up through PushManager: registerPush, then setAlias with a name and with
 * an empty string, against a PushServer started fresh for each test. It checks the registration
 * status broadcast, the device token, the alias the server holds for the app key and the exact
 * sequence of HTTP requests the SDK sent. setUp maps the binding intent for ConnectionService to
 * the binder of a service that Robolectric has created, so the SDK's bind reaches that service. A
 * LocalBroadcastManager receiver collects status intents into statuses, and the alias callback
 * appends to results. The await helper polls a condition while idling the main looper, so work
 * posted there can run while the test waits.
 */
package com.netease.npnssdk.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.netease.npnssdk.core.ConnectionService;
import com.netease.npnssdk.core.DatabaseStore;
import com.netease.npnssdk.core.SdkClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.PushServer;

/**
 * The app's push start-up through the SDK's entry b, against the push server stand-in: register
 * (device registered, token handed back, device bound to the app), then bind the user name as
 * alias and unbind it again as logout does.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private PushServer push;
    private ServiceController<ConnectionService> service;
    /**
     * Filled by the status receiver registered in setUp, read through await.
     */
    private final List<Intent> statuses = new ArrayList<Intent>();
    /**
     * Each entry is "code:alias" as the callback gets it, for example "0:player_1".
     */
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // SdkClient and the store are process-wide: forget those of an earlier test's application
        ReflectionHelpers.setStaticField(SdkClient.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseStore.class, "dbHelper", null);
        ReflectionHelpers.setStaticField(DatabaseStore.class, "database", null);
        push = PushServer.start();

        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate before its binder is taken.
        service = Robolectric.buildService(ConnectionService.class).create();
        ComponentName name = new ComponentName(app, ConnectionService.class);
        Intent intent = new Intent().setComponent(name);
        // Without this mapping, Robolectric's bindService would not hand the SDK this service's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.get().onBind(intent));

        // Registered before the test calls registerPush, so the first status intent cannot be
        // missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent);
            }
        }, new IntentFilter("com.netease.npnssdk.intent.REGISTRATION_STATUS_RECEIVED"));
    }

    @After
    public void tearDown() {
        // The service is destroyed before the server stops.
        service.destroy();
        push.stop();
    }

    @Test
    public void registerThenBindAndUnbindTheAlias() throws Exception {
        PushManager.registerPush(RuntimeEnvironment.getApplication(), "app-key", "ticket-1", null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !statuses.isEmpty();
            }
        });
        // A status_code of 0 is what the test expects after a successful registration; -1 only
        // marks a missing extra.
        assertEquals(0, statuses.get(0).getIntExtra("status_code", -1));
        // The first device the server registered is the one the SDK's token must name.
        final PushServer.Device device = push.devices().get(0);
        assertEquals(device.token, PushManager.getDeviceToken());
        assertEquals(device.token, statuses.get(0).getStringExtra("token"));

        ActionCallback callback = new ActionCallback() {
            @Override
            public void onResult(int code, String alias) {
                results.add(code + ":" + alias);
            }
        };
        PushManager.setAlias("player_1", callback);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() == 1;
            }
        });
        assertEquals("0:player_1", results.get(0));
        assertEquals("player_1", device.alias("app-key"));

        // An empty alias unbinds; the callback then reports code 0 with an empty alias, and the
        // server stores an empty alias.
        PushManager.setAlias("", callback);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() == 2;
            }
        });
        assertEquals("0:", results.get(1));
        assertEquals("", device.alias("app-key"));

        List<String> calls = new ArrayList<String>();
        for (backend.Received request : push.received()) {
            // the app's own start-up registers too, with its own key and ticket: only this test's calls
            if (!request.path.startsWith("/sdk/v1/claim/") && "ticket-1".equals(request.header("X-NPNs-Ticket"))) {
                calls.add(request.method + " " + request.path + " " + request.header("X-NPNs-Ticket") + " " + request.bodyText());
            }
        }
        // The register call carries the fingerprint as its body.
        assertEquals("POST /sdk/v1/register/app-key ticket-1 finger_print=" + device.fingerPrint, calls.get(0));
        // The bind call sends an empty body, which leaves the trailing space after the ticket.
        assertEquals("POST /sdk/v1/device/app-key/" + device.token + "/1 ticket-1 ", calls.get(1));
        assertEquals("POST /sdk/v1/device/app-key/" + device.token + "/1 ticket-1 {\"alias\":\"player_1\"}", calls.get(2));
        assertEquals("POST /sdk/v1/device/app-key/" + device.token + "/1 ticket-1 {\"alias\":\"\"}", calls.get(3));
        // Exactly four calls: no retry and no extra request made with this ticket.
        assertEquals(4, calls.size());
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; fail throws, which ends the wait and the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs what is pending on the main looper, and the short sleep leaves time for
            // work on other threads, such as network replies.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
