/*
 * Most state is guarded by the service's own monitor. onRegisterResult, setConnected and deliver
 * take what they need under the lock and message the apps after releasing it. connect starts a
 * separate thread for node lookup and socket setup, and the registering and connecting flags allow
 * at most one registration and one connection attempt at a time. closeConnection stops the
 * producer, consumer and sender together and marks the service disconnected. setConnected tells
 * the apps only when that state actually changes. running is cleared by shutdown and checked both
 * before and after a connection is opened, so a connection that completes after onDestroy is
 * closed instead of kept.
 */
package com.netease.npnssdk.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.netease.npnssdk.alias.ErrorListener;
import com.netease.npnssdk.alias.MessageConsumer;
import com.netease.npnssdk.alias.MessageListener;
import com.netease.npnssdk.alias.MessageProducer;
import com.netease.npnssdk.alias.MessageSender;
import com.netease.npnssdk.alias.PushRegistry;
import com.netease.npnssdk.alias.RegisterCallback;
import com.netease.npnssdk.alias.SocketConnection;
import com.netease.npnssdk.client.DeviceInfo;
import com.netease.npnssdk.client.Logger;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps this device's connection to the push server for the apps bound to it (see ServiceHandler
 * for their requests). The first app that registers has the device registered with the server
 * (its token goes to every app as what 11); then a node is claimed and a socket opened to it.
 * Server frames are delivered to the app they name (what 2 notification, 3 user message) and
 * acknowledged once the app has acked them; the connection state goes to the apps as what 12. A
 * client's heartbeat (what 9) sends one over the socket too, or redoes whichever of the steps
 * failed.
 * <p>
 * Socket frames. To the server (ShortFrame): type byte, big-endian short length, payload; 1 login
 * {"token","session_key"}, 4 ack {"app_id","msg_id","status": 0 delivered, 1 no such app here},
 * 9 heartbeat (empty). From the server (PayloadFrame): type byte, big-endian int length, body; 1
 * login answer {"code": 0 accepted}, 2 and 3 {"app_id","msg_id","payload"}, 9 heartbeat answer.
 */
public class ConnectionService extends Service implements RegisterCallback, MessageListener, ErrorListener {

    static final String tag = Logger.tagFor(ConnectionService.class);

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Volatile because connect and openConnection read it on other threads. It is set in onCreate
     * and cleared in shutdown.
     */
    volatile boolean running;

    private Messenger messenger;
    /**
     * Keyed by appId in insertion order. Adding an existing appId again replaces its entry but
     * keeps its place, and keepAlive registers with the ticket of the first entry.
     */
    private final LinkedHashMap<String, AppInfo> apps = new LinkedHashMap<String, AppInfo>();
    private PushRegistry registry = new PushRegistry();

    /**
     * clusterId, deviceToken and sessionKey are set only by a successful onRegisterResult. A null
     * deviceToken means the device is not registered yet.
     */
    private String clusterId;
    private String deviceToken;
    private TimedString sessionKey;
    private boolean registering;
    private boolean connecting;
    private boolean connected;

    /**
     * These three are non-null together only between a successful openConnection and the next
     * closeConnection, which checks producer alone.
     */
    private MessageProducer producer;
    private MessageConsumer consumer;
    private MessageSender sender;

    /**
     * An app bound to this service.
     */
    private static class AppInfo {
        String ticket;
        String packageName;
        Messenger replyTo;
    }

    /**
     * Puts this app's uid into a request; only requests whose binder-reported sender is this app
     * are served (isTrustedSender).
     */
    public static void prepareMessage(Message msg) {
        msg.getData().putInt("sender_uid", Process.myUid());
    }

    public static boolean isTrustedSender(Message msg) {
        // Compares the uid the system recorded for the sending side, not the value prepareMessage
        // put in the bundle. Only a sender running under this app's uid passes.
        return msg.sendingUid == Process.myUid();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One messenger per service instance: every client that binds gets the same binder from
        // onBind.
        messenger = new Messenger(new ServiceHandler(this));
        running = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // The connection is shut down before the superclass call, so socket threads stop while the
        // service is still being destroyed.
        shutdown();
        super.onDestroy();
    }

    /**
     * If the device is already registered, the new app gets the token right away, plus a connected
     * state when logged in. Otherwise this app's ticket starts the registration, unless one is
     * already running.
     */
    synchronized void addAppInfo(String appId, String ticket, String packageName, Messenger replyTo) {
        AppInfo app = new AppInfo();
        app.ticket = ticket;
        app.packageName = packageName;
        app.replyTo = replyTo;
        apps.put(appId, app);

        if (deviceToken != null) {
            sendToken(replyTo);
            if (connected) {
                sendConnectionState(replyTo, true);
            }
        } else {
            register(appId, ticket);
        }
    }

    synchronized void removeAppInfo(String appId) {
        // The socket stays up even after the last app is removed.
        apps.remove(appId);
    }

    void sendRegisterStatus(Messenger replyTo, int version) {
        Message msg = Message.obtain(null, 7);
        msg.getData().putInt("version", version);
        send(replyTo, msg);
    }

    /**
     * Answers a client's heartbeat and keeps the server connection up.
     */
    void sendServiceRunningStatus(Messenger replyTo) {
        // The client gets its answer first. keepAlive then either sends a heartbeat or redoes
        // whichever setup step is missing.
        send(replyTo, Message.obtain(null, 9));
        keepAlive();
    }

    synchronized void appAcked(String appId, int msgId, byte status) {
        // Acks that arrive before login succeeds, or after the socket closes, are only logged.
        if (sender == null || !connected) {
            Logger.warn(tag, "Not connected, ack of msgId=" + msgId + " dropped");
            return;
        }
        try {
            JSONObject ack = new JSONObject();
            ack.put("app_id", appId);
            ack.put("msg_id", msgId);
            ack.put("status", status);
            sender.enqueue(encode(frame((byte) 4, ack.toString())));
        } catch (JSONException e) {
            Logger.error(tag, "JSONException:" + e.getMessage());
        }
    }

    synchronized void shutdown() {
        running = false;
        closeConnection();
    }

    private synchronized void keepAlive() {
        if (deviceToken == null) {
            if (!apps.isEmpty()) {
                // With no token yet, the first bound app's ticket is used. With no apps at all,
                // nothing happens.
                String appId = apps.keySet().iterator().next();
                register(appId, apps.get(appId).ticket);
            }
        } else if (!connected) {
            if (!connecting) {
                // Leftovers from a failed attempt are torn down only when no attempt is running.
                // Closing while connecting could stop the readers of the connection being set up.
                closeConnection();
            }
            connect();
        } else {
            // A heartbeat frame has an empty body, so it encodes to the three bytes {9, 0, 0}.
            sender.enqueue(encode(frame((byte) 9, "")));
        }
    }

    private void register(String appId, String ticket) {
        // Callers hold the monitor, so this check and the flag set cannot interleave. The result
        // arrives through onRegisterResult, which clears the flag.
        if (registering) {
            return;
        }
        registering = true;
        Logger.verbose(tag, "Register device, appId=" + DeviceInfo.mask(appId));
        registry.register(appId, ticket, DeviceInfo.fingerPrint(this), this);
    }

    @Override
    public void onRegisterResult(StatusInfo status, String key, String device, TimedString session) {
        List<Messenger> targets;
        synchronized (this) {
            registering = false;
            // Success needs code 200 and a non-null device token. On failure only the flag is
            // cleared, so the next client heartbeat tries again through keepAlive.
            if (status.code != 200 || device == null) {
                Logger.error(tag, "Register device failed! code:" + status.code + " message:" + status.message, true);
                return;
            }
            clusterId = key;
            deviceToken = device;
            sessionKey = session;
            targets = replyTargets();
        }
        Logger.verbose(tag, "Device registered, token=" + DeviceInfo.mask(device));
        for (Messenger target : targets) {
            sendToken(target);
        }
        connect();
    }

    private synchronized void connect() {
        // Returns while an attempt is running or after shutdown. connecting stays true until
        // openConnection's second locked block.
        if (connecting || !running) {
            return;
        }
        connecting = true;
        new Thread("npns-connect") {
            @Override
            public void run() {
                openConnection();
            }
        }.start();
    }

    /**
     * Claims a node, connects to it and logs in; runs off the main thread.
     */
    private void openConnection() {
        String cluster;
        String token;
        synchronized (this) {
            cluster = clusterId;
            token = deviceToken;
        }
        // Runs without the lock, since the lookup and the connect can block. The node bundle must
        // carry "ip" and "port".
        Bundle node = SocketConnection.claimNode(cluster, "device_id=" + token);
        SocketConnection connection = SocketConnection.getInstance();
        boolean ok = false;
        if (node == null) {
            Logger.error(tag, "Claim node failed!", true);
        } else {
            connection.setHost(node.getString("ip"));
            connection.setPort(node.getInt("port"));
            ok = connection.connect();
        }

        synchronized (this) {
            connecting = false;
            // Clears connecting whatever the outcome. A socket that opened after shutdown is
            // closed here instead of being kept.
            if (!ok || !running) {
                if (ok) {
                    connection.close();
                }
                return;
            }
            // The readers start before the login frame is queued, so the login answer is read.
            // connected stays false until that answer arrives with code 0.
            producer = new MessageProducer();
            producer.setListener(this);
            producer.start(connection);
            consumer = new MessageConsumer(this);
            consumer.start(producer);
            sender = new MessageSender(connection);
            sender.start();
            try {
                JSONObject login = new JSONObject();
                login.put("token", deviceToken);
                login.put("session_key", sessionKey.value);
                // For example, {"token":"…","session_key":"…"} sent as frame type 1.
                sender.enqueue(encode(frame((byte) 1, login.toString())));
            } catch (JSONException e) {
                Logger.error(tag, "JSONException:" + e.getMessage());
            }
        }
    }

    private synchronized void closeConnection() {
        // Stops all three workers, drops them and closes the shared socket. Calling this again
        // when nothing is open only re-asserts the disconnected state, which setConnected ignores.
        if (producer != null) {
            producer.stop();
            consumer.stop();
            sender.stop();
            producer = null;
            consumer = null;
            sender = null;
            SocketConnection.getInstance().close();
        }
        setConnected(false);
    }

    @Override
    public void onMessage(PayloadFrame pf) {
        // A frame without a payload is treated as an empty body. For a login answer that fails to
        // parse and is only logged.
        String body = pf.payload == null ? "" : new String(pf.payload, UTF8);
        switch (pf.type) {
            case 1:
                try {
                    int code = new JSONObject(body).getInt("code");
                    // Code 0 marks the service connected and tells the apps. Any other code tears
                    // the connection down, and the next heartbeat reconnects.
                    if (code == 0) {
                        Logger.verbose(tag, "Logged in to the push server", true);
                        setConnected(true);
                    } else {
                        Logger.error(tag, "Login refused, code:" + code, true);
                        closeConnection();
                    }
                } catch (JSONException e) {
                    Logger.error(tag, "JSONException:" + e.getMessage());
                }
                break;
            case 2:
            case 3:
                try {
                    JSONObject json = new JSONObject(body);
                    // A body missing app_id, msg_id or payload throws JSONException, and that
                    // frame is dropped without an ack.
                    deliver(pf.type, json.getString("app_id"), json.getInt("msg_id"), json.getString("payload"));
                } catch (JSONException e) {
                    Logger.error(tag, "JSONException:" + e.getMessage());
                }
                break;
            case 9:
                Logger.verbose(tag, "Heartbeat ACK from the push server");
                break;
            default:
                Logger.warn(tag, "Unknown frame type " + pf.type);
        }
    }

    /**
     * 0: the reading stopped on purpose, the connection is already being closed; otherwise (2 a
     * body too long, 3 a read failed) the connection is lost.
     */
    @Override
    public void onError(int errorCode) {
        // Code 0 comes from closeConnection stopping the readers itself. Closing again here would
        // not be needed.
        if (errorCode == 0) {
            return;
        }
        Logger.warn(tag, "Connection lost, code:" + errorCode);
        closeConnection();
    }

    /**
     * The target is looked up under the lock but messaged outside it. The ack for a delivered
     * message comes later, when the app calls back through appAcked.
     */
    private void deliver(int what, String appId, int msgId, String payload) {
        Messenger target;
        synchronized (this) {
            AppInfo app = apps.get(appId);
            target = app == null ? null : app.replyTo;
        }
        if (target == null) {
            Logger.warn(tag, "No app for push, appId=" + DeviceInfo.mask(appId));
            // No app is registered under that id here, so the server is acked at once with status
            // 1.
            appAcked(appId, msgId, (byte) 1);
            return;
        }
        Message msg = Message.obtain(null, what);
        msg.getData().putString("payload", payload);
        msg.getData().putInt("msg_id", msgId);
        send(target, msg);
    }

    private void setConnected(boolean state) {
        List<Messenger> targets;
        synchronized (this) {
            // Reports only real changes, so repeated closeConnection calls send no repeated
            // disconnected messages.
            if (connected == state) {
                return;
            }
            connected = state;
            targets = replyTargets();
        }
        for (Messenger target : targets) {
            sendConnectionState(target, state);
        }
    }

    /**
     * Returns a copy, so callers can send to the apps without holding the lock or seeing later
     * changes to apps.
     */
    private synchronized List<Messenger> replyTargets() {
        List<Messenger> targets = new ArrayList<Messenger>();
        for (AppInfo app : apps.values()) {
            targets.add(app.replyTo);
        }
        return targets;
    }

    private void sendToken(Messenger target) {
        Message msg = Message.obtain(null, 11);
        msg.getData().putString("token", deviceToken);
        send(target, msg);
    }

    private void sendConnectionState(Messenger target, boolean state) {
        Message msg = Message.obtain(null, 12);
        msg.getData().putBoolean("connection_state", state);
        send(target, msg);
    }

    private void send(Messenger target, Message msg) {
        try {
            // A RemoteException, such as one from a client that has died, is logged. The app's
            // entry stays in apps.
            target.send(msg);
        } catch (RemoteException e) {
            Logger.error(tag, "RemoteException:" + e.getMessage());
        }
    }

    static ShortFrame frame(byte type, String body) {
        ShortFrame frame = new ShortFrame();
        frame.type = type;
        frame.payload = body.getBytes(UTF8);
        // The length is the UTF-8 byte count of the body, so "{}" gives 2.
        frame.length = (short) frame.payload.length;
        return frame;
    }

    /**
     * The frame as sent: type, length (big-endian short), payload.
     */
    static byte[] encode(ShortFrame frame) {
        // For a type 4 frame with a 300-byte payload (0x012C), the result is 303 bytes: 4, 0x01,
        // 0x2C, then the payload.
        byte[] bytes = new byte[3 + frame.length];
        bytes[0] = frame.type;
        bytes[1] = (byte) (frame.length >> 8);
        bytes[2] = (byte) frame.length;
        System.arraycopy(frame.payload, 0, bytes, 3, frame.length);
        return bytes;
    }
}
