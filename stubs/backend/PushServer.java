package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.cain.constants.GameConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the push servers of the push SDK (com.netease.npnssdk), which cannot be had here:
 * the registration and device servers it reaches at {@link GameConfig#pushUrl} and the node it
 * keeps a socket to. It registers devices, binds them and their aliases to apps, and delivers the
 * messages a test gives it ({@link #deliver}) over the SDK's socket frames. It keeps every HTTP
 * request and every acknowledgement it receives.
 *
 * <h3>HTTP, at GameConfig.pushHost and the backend's port</h3>
 * <ul>
 * <li>{@code POST /sdk/v1/register/<appId>}, header X-NPNs-Ticket, form field finger_print: HTTP
 * 200 {"token","session_key","timestamp"}. The token is assigned per finger print (the same device
 * keeps its token), the session key anew; the device is bound to the app. A missing ticket or
 * finger print answers HTTP 400.</li>
 * <li>{@code GET /sdk/v1/claim/node/<cluster>}: {"ip","port","node_id"} of this server's socket.</li>
 * <li>{@code POST /sdk/v1/device/<appId>/<token>/<platform>}, header X-NPNs-Ticket, optional JSON
 * body {"alias"}: binds the device to the app and, with a body, sets its alias for the app (an
 * empty alias unbinds). Answers {"code":0,"description":…}; code 404 for a token it never gave,
 * 401 for a ticket other than the one the app registered with.</li>
 * </ul>
 *
 * <h3>Socket frames</h3>
 * From the device: type byte, big-endian short length, payload; to the device: type byte,
 * big-endian int length, body. 1 login {"token","session_key"}, answered {"code":0} (401 for an
 * unknown token or key, then closed); 2 notification and 3 user message {"app_id","msg_id",
 * "payload"} to the device; 4 ack {"app_id","msg_id","status"} from it; 9 heartbeat, answered
 * with an empty 9.
 *
 * <h3>Use</h3>
 * {@code PushServer push = PushServer.start();} (port from GameConfig), {@link #deliver} to push,
 * {@link #devices()}, {@link #acks()} and {@link #received()} to read what the SDK did,
 * {@code push.stop()}.
 */
public class PushServer {

    private static final Pattern REGISTER = Pattern.compile("/sdk/v1/register/([^/]*)");
    private static final Pattern CLAIM = Pattern.compile("/sdk/v1/claim/node/([^/]*)");
    private static final Pattern DEVICE = Pattern.compile("/sdk/v1/device/([^/]*)/([^/]+)/([^/]+)");

    /** A device as the server knows it. */
    public static final class Device {
        public final String token;
        public final String fingerPrint;
        volatile String sessionKey;
        /** App id → alias ("" for none), for every app the device is bound to. */
        final Map<String, String> aliases = new LinkedHashMap<>();
        /** Frames waiting for the device's login. */
        final List<byte[]> pending = new ArrayList<>();
        volatile Connection connection;

        Device(String token, String fingerPrint) {
            this.token = token;
            this.fingerPrint = fingerPrint;
        }

        /** The alias bound for the app: null when the device is not bound to it, "" for none. */
        public String alias(String appId) {
            synchronized (aliases) {
                return aliases.get(appId);
            }
        }

        public boolean isConnected() {
            return connection != null;
        }
    }

    /** An acknowledgement a device sent: status 0 delivered to the app, 1 no such app on the device. */
    public static final class Ack {
        public final String token;
        public final String appId;
        public final int msgId;
        public final int status;

        Ack(String token, String appId, int msgId, int status) {
            this.token = token;
            this.appId = appId;
            this.msgId = msgId;
            this.status = status;
        }
    }

    private final HttpServer http;
    private final ServerSocket node;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();

    private final List<Received> received = new ArrayList<>();
    private final Map<String, Device> byFingerPrint = new LinkedHashMap<>();
    private final Map<String, Device> byToken = new LinkedHashMap<>();
    private final Map<String, String> tickets = new LinkedHashMap<>();
    private final List<Ack> acks = new ArrayList<>();
    private int lastMsgId;

    private PushServer(InetAddress address, int port) throws IOException {
        node = new ServerSocket(0, 50, address);
        http = HttpServer.create(new InetSocketAddress(address, port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts at GameConfig.pushHost and GameConfig's port. */
    public static PushServer start() throws IOException {
        return start(GameConfig.port);
    }

    public static PushServer start(int port) throws IOException {
        PushServer server = new PushServer(InetAddress.getByName(GameConfig.pushHost), port);
        server.http.start();
        server.executor.execute(server::accept);
        return server;
    }

    public void stop() {
        http.stop(0);
        try {
            node.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (Device device : byToken.values()) {
                if (device.connection != null) {
                    device.connection.close();
                }
            }
        }
        executor.shutdownNow();
    }

    /** Every HTTP request received so far, in order (service "push"). */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    /** Every device registered so far, in order. */
    public synchronized List<Device> devices() {
        return new ArrayList<>(byToken.values());
    }

    /** Every acknowledgement received so far, in order. */
    public synchronized List<Ack> acks() {
        return new ArrayList<>(acks);
    }

    /**
     * Sends a message (type 2 notification, 3 user message) to the devices bound to the app, only
     * those with the alias unless it is null. Devices not logged in get it when they log in.
     * Returns the message id it assigned.
     */
    public synchronized int deliver(int type, String appId, String alias, String payload) {
        int msgId = ++lastMsgId;
        JsonObject body = new JsonObject();
        body.addProperty("app_id", appId);
        body.addProperty("msg_id", msgId);
        body.addProperty("payload", payload);
        byte[] frame = frame(type, body.toString());
        for (Device device : byToken.values()) {
            String bound = device.alias(appId);
            if (bound == null || alias != null && !alias.equals(bound)) {
                continue;
            }
            if (device.connection != null) {
                device.connection.write(frame);
            } else {
                device.pending.add(frame);
            }
        }
        return msgId;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Received request = new Received("push", exchange, readAll(exchange.getRequestBody()));
            synchronized (this) {
                received.add(request);
            }
            String path = request.path;
            Matcher m;
            if ("POST".equals(request.method) && (m = REGISTER.matcher(path)).matches()) {
                register(exchange, request, m.group(1));
            } else if ("GET".equals(request.method) && (m = CLAIM.matcher(path)).matches()) {
                JsonObject answer = new JsonObject();
                answer.addProperty("ip", node.getInetAddress().getHostAddress());
                answer.addProperty("port", node.getLocalPort());
                answer.addProperty("node_id", "node-" + m.group(1));
                answer(exchange, 200, answer.toString());
            } else if ("POST".equals(request.method) && (m = DEVICE.matcher(path)).matches()) {
                bind(exchange, request, m.group(1), m.group(2));
            } else {
                answer(exchange, 404, "");
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            throw e;
        } finally {
            exchange.close();
        }
    }

    private void register(HttpExchange exchange, Received request, String appId) throws IOException {
        String ticket = request.header("X-NPNs-Ticket");
        List<String> prints = Received.decodePairs(new String(request.body, StandardCharsets.UTF_8), true).get("finger_print");
        if (ticket == null || prints == null) {
            answer(exchange, 400, "");
            return;
        }
        JsonObject answer = new JsonObject();
        synchronized (this) {
            tickets.put(appId, ticket);
            Device device = byFingerPrint.get(prints.get(0));
            if (device == null) {
                device = new Device(newKey(), prints.get(0));
                byFingerPrint.put(device.fingerPrint, device);
                byToken.put(device.token, device);
            }
            device.sessionKey = newKey();
            synchronized (device.aliases) {
                if (!device.aliases.containsKey(appId)) {
                    device.aliases.put(appId, "");
                }
            }
            answer.addProperty("token", device.token);
            answer.addProperty("session_key", device.sessionKey);
            answer.addProperty("timestamp", System.currentTimeMillis() / 1000);
        }
        answer(exchange, 200, answer.toString());
    }

    private void bind(HttpExchange exchange, Received request, String appId, String token) throws IOException {
        String ticket = request.header("X-NPNs-Ticket");
        String body = new String(request.body, StandardCharsets.UTF_8).trim();
        String alias = body.isEmpty() ? null : new JsonParser().parse(body).getAsJsonObject().get("alias").getAsString();
        int code;
        String description;
        synchronized (this) {
            Device device = byToken.get(token);
            String known = tickets.get(appId);
            if (device == null) {
                code = 404;
                description = "unknown device";
            } else if (ticket == null || known != null && !known.equals(ticket)) {
                code = 401;
                description = "bad ticket";
            } else {
                tickets.put(appId, ticket);
                synchronized (device.aliases) {
                    if (alias != null) {
                        device.aliases.put(appId, alias);
                    } else if (!device.aliases.containsKey(appId)) {
                        device.aliases.put(appId, "");
                    }
                }
                code = 0;
                description = alias == null ? "device bound" : alias.isEmpty() ? "alias unbound" : "alias bound";
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("description", description);
        answer(exchange, 200, answer.toString());
    }

    private String newKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- socket ----

    /** A frame to the device: type, big-endian int length, body. */
    static byte[] frame(int type, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        try {
            data.writeByte(type);
            data.writeInt(bytes.length);
            data.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void accept() {
        while (!node.isClosed()) {
            try {
                Socket socket = node.accept();
                executor.execute(new Connection(socket)::serve);
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One device's socket. */
    final class Connection {
        private final Socket socket;
        private Device device;

        Connection(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(byte[] frame) {
            try {
                socket.getOutputStream().write(frame);
                socket.getOutputStream().flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int type = in.readUnsignedByte();
                    byte[] payload = new byte[in.readShort()];
                    in.readFully(payload);
                    String text = new String(payload, StandardCharsets.UTF_8);
                    if (type == 1) {
                        login(text);
                    } else if (device == null) {
                        break;
                    } else if (type == 4) {
                        JsonObject ack = new JsonParser().parse(text).getAsJsonObject();
                        synchronized (PushServer.this) {
                            acks.add(new Ack(device.token, ack.get("app_id").getAsString(),
                                    ack.get("msg_id").getAsInt(), ack.get("status").getAsInt()));
                        }
                    } else if (type == 9) {
                        write(frame(9, ""));
                    }
                }
            } catch (IOException e) {
                // the device went away
            } finally {
                synchronized (PushServer.this) {
                    if (device != null && device.connection == this) {
                        device.connection = null;
                    }
                }
                close();
            }
        }

        private void login(String text) throws IOException {
            JsonObject login = new JsonParser().parse(text).getAsJsonObject();
            synchronized (PushServer.this) {
                Device known = byToken.get(login.get("token").getAsString());
                if (known == null || !known.sessionKey.equals(login.get("session_key").getAsString())) {
                    write(frame(1, "{\"code\":401}"));
                    throw new IOException("login refused");
                }
                device = known;
                if (device.connection != null && device.connection != this) {
                    device.connection.close();
                }
                device.connection = this;
                write(frame(1, "{\"code\":0}"));
                for (byte[] frame : device.pending) {
                    write(frame);
                }
                device.pending.clear();
            }
        }
    }
}
