package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.netease.cain.constants.GameConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's servers (the card/user server "ka", the Discuz forum, the news, gift,
 * message and comment server, the iwc mall exchange and the heroes server), which cannot be had
 * here. It answers from data it is given and computes nothing the app does not ask for; it keeps
 * every request it receives so a test can read what the app sent.
 *
 * <h3>Addresses</h3>
 * One {@link HttpServer} per service, each bound to that service's own address from
 * {@link GameConfig} (ka at {@code kaHost}, forum at {@code forumHost}, news at {@code msgHost},
 * iwc at {@code iwcHost}, hero at the host of {@code heroUrl}) and all at one port. The app tells its
 * servers apart by host, so {@code cain.host} must be a numeric loopback address (the default
 * 127.0.0.1 gives 127.0.0.1 to 127.0.0.5); two services on one address make {@link #start} fail.
 * The push SDK's server, {@link PushServer}, starts with them at {@code pushHost} (127.0.0.6).
 *
 * <h3>Data files: the key rule</h3>
 * A request to service S for path P is answered from the folder {@code <data>/S}. P, decoded and
 * without its leading and trailing '/', names a folder and a base name B in it: {@code GET
 * http://msgHost:port/news/article/list/0/20} looks in {@code <data>/news/news/article/list/0/}
 * for B = "20". The files that can answer are named
 * <ul>
 * <li>{@code B} or {@code B.json}: the plain answer, for any parameters;</li>
 * <li>{@code B@name=value&name=value…}, optionally ending in {@code .json}: only when every listed
 * pair is among the request's parameters (its query parameters, the fields of a url-encoded form
 * body and the plain fields of a multipart body; pairs are URL-decoded, so '/' is written %2F).</li>
 * </ul>
 * Of the files that can answer, the one with the most pairs wins (ties: the first by name). So
 * {@code <data>/forum/api/mobile/index.php@module=viewthread&tid=5.json} answers every viewthread
 * of thread 5, {@code …@module=viewthread&tid=5&page=2.json} its page 2 (page travels in the form
 * body there), {@code <data>/hero/ajax@api=battleTagExistApi.json} the hero check, and REST paths
 * with ids or pages are plain folders and files.
 *
 * <h3>Answers</h3>
 * <ul>
 * <li>A data file: HTTP 200 with its bytes as they are; application/json when its name ends in
 * ".json", otherwise the type of B's extension (apk, zip, images, css, js, html…), so downloads
 * come from the same folder. In a ".json" file "${ka}", "${forum}", "${news}", "${iwc}", "${hero}" and
 * "${push}" stand for that service's address (host:port), so answers can link to the stand-in's
 * own downloads and pages. A file beside it named as it with ".headers" added holds response
 * headers to send with it, one "Name: value" a line (a session cookie, say); with a Location
 * among them the answer is a redirect, HTTP 302 (the forum's findpost).</li>
 * <li>No data file, GET: for B with a file extension listed in {@link #TYPES} other than json
 * (a download or an image), HTTP 404, which is how the app's downloads and Picasso see a missing
 * file. Otherwise HTTP 200 with the app's failure envelope: for the forum
 * {@code {"Message":{"messageval":"data_not_found","messagestr":"没有数据：…"}}} as
 * BbsResponseEntity and BbsResponseHandler read it, for the others
 * {@code {"code":-404,"info":"没有数据：…"}}, a code the app gives no meaning of its own (0 and 1
 * succeed, -201 logs out), so it shows the info text.</li>
 * <li>No data file, POST (or any other method): the success envelope, for the forum
 * {@code {"Message":{"messageval":"<module>_succeed","messagestr":""},"Variables":{}}}, for the
 * others {@code {"code":0,"info":null}}: a null info is what ApiResponse of any type,
 * EntityResponseHandler, the Requests parser and API.executeJson all take as an empty success.</li>
 * </ul>
 *
 * <h3>Use</h3>
 * {@code BackendServer server = BackendServer.start(dataDir);} (after the test has set
 * {@code cain.port}, before GameConfig loads), {@link #received()} and {@link #next} to read what
 * the app sent, {@code server.stop()}. On its own: {@code java -cp <classes>:<gson.jar>
 * backend.BackendServer <data folder> [port]}.
 */
public class BackendServer {

    /** Content types by extension; also the extensions whose missing files answer 404. */
    static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("json", "application/json; charset=utf-8");
        TYPES.put("apk", "application/vnd.android.package-archive");
        TYPES.put("zip", "application/zip");
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("gif", "image/gif");
        TYPES.put("webp", "image/webp");
        TYPES.put("css", "text/css; charset=utf-8");
        TYPES.put("js", "application/javascript; charset=utf-8");
        TYPES.put("html", "text/html; charset=utf-8");
        TYPES.put("htm", "text/html; charset=utf-8");
        TYPES.put("txt", "text/plain; charset=utf-8");
        TYPES.put("ttf", "font/ttf");
        TYPES.put("otf", "font/otf");
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final File dataDir;
    private final int port;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Received> received = new ArrayList<>();
    private int handedOut;
    private volatile boolean log;
    private PushServer push;
    /** Service name → its address, as "${name}" in a data file names it. */
    private final Map<String, String> addresses = new LinkedHashMap<>();

    private BackendServer(File dataDir, int port) {
        this.dataDir = dataDir;
        this.port = port;
    }

    /** Starts every service at GameConfig's addresses and port, answering from dataDir. */
    public static BackendServer start(File dataDir) throws IOException {
        return start(dataDir, GameConfig.port);
    }

    /** Starts every service at GameConfig's addresses on the given port. */
    public static BackendServer start(File dataDir, int port) throws IOException {
        Map<String, String> hosts = new LinkedHashMap<>();
        hosts.put("ka", GameConfig.kaHost);
        hosts.put("forum", GameConfig.forumHost);
        hosts.put("news", GameConfig.msgHost);
        hosts.put("iwc", GameConfig.iwcHost);
        hosts.put("hero", URI.create(GameConfig.heroUrl).getHost());
        if (new HashSet<>(hosts.values()).size() != hosts.size()) {
            throw new IllegalStateException("services share an address " + hosts
                    + "; cain.host must be a numeric loopback address such as 127.0.0.1");
        }
        BackendServer backend = new BackendServer(dataDir, port);
        for (Map.Entry<String, String> host : hosts.entrySet()) {
            backend.addresses.put("${" + host.getKey() + "}", host.getValue() + ":" + port);
        }
        backend.addresses.put("${push}", GameConfig.pushHost + ":" + port);
        try {
            for (final Map.Entry<String, String> host : hosts.entrySet()) {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host.getValue()), port), 0);
                server.createContext("/", exchange -> backend.handle(host.getKey(), exchange));
                server.setExecutor(backend.executor);
                server.start();
                backend.servers.add(server);
            }
            backend.push = PushServer.start(port);
        } catch (IOException | RuntimeException e) {
            backend.stop();
            throw e;
        }
        return backend;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        if (push != null) {
            push.stop();
        }
        executor.shutdownNow();
    }

    public int port() {
        return port;
    }

    /** The push server stand-in, started with the others at GameConfig.pushHost. */
    public PushServer push() {
        return push;
    }

    /** Every request received so far, in order. */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    /**
     * The first request that next has not returned yet, waiting for it up to the timeout; null
     * when none came.
     */
    public synchronized Received next(long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (handedOut >= received.size()) {
            long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
        return received.get(handedOut++);
    }

    private synchronized void record(Received request) {
        received.add(request);
        notifyAll();
    }

    private void handle(String service, HttpExchange exchange) throws IOException {
        try {
            Received request = new Received(service, exchange, readAll(exchange.getRequestBody()));
            record(request);
            String key = key(request.path);
            File file = find(service, key, request);
            int status = 200;
            String type = TYPES.get("json");
            byte[] answer;
            if (file != null) {
                answer = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json")) {
                    String text = new String(answer, StandardCharsets.UTF_8);
                    for (Map.Entry<String, String> address : addresses.entrySet()) {
                        text = text.replace(address.getKey(), address.getValue());
                    }
                    answer = text.getBytes(StandardCharsets.UTF_8);
                } else {
                    String known = TYPES.get(extension(key));
                    type = known != null ? known : "application/octet-stream";
                }
            } else if (!"GET".equals(request.method)) {
                answer = success(service, request).getBytes(StandardCharsets.UTF_8);
            } else if (TYPES.containsKey(extension(key)) && !"json".equals(extension(key))) {
                status = 404;
                answer = new byte[0];
            } else {
                String query = exchange.getRequestURI().getQuery();
                answer = failure(service, "没有数据：" + service + "/" + key + (query != null ? "?" + query : ""))
                        .getBytes(StandardCharsets.UTF_8);
            }
            if (answer.length > 0) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            File headers = file == null ? null : new File(file.getPath() + ".headers");
            if (headers != null && headers.isFile()) {
                for (String line : Files.readAllLines(headers.toPath(), StandardCharsets.UTF_8)) {
                    if (line.indexOf(':') > 0) {
                        String name = line.substring(0, line.indexOf(':')).trim();
                        exchange.getResponseHeaders().add(name, line.substring(line.indexOf(':') + 1).trim());
                        status = "Location".equalsIgnoreCase(name) ? 302 : status;
                    }
                }
            }
            if (log) {
                System.out.println(service + " " + request.method + " " + exchange.getRequestURI() + " -> " + status
                        + (file != null ? " " + file : answer.length > 0 ? " " + new String(answer, StandardCharsets.UTF_8) : ""));
            }
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            throw e;
        } finally {
            exchange.close();
        }
    }

    /** The path without its leading and trailing '/'. */
    private static String key(String path) {
        String key = path == null ? "" : path;
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        while (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    private static String extension(String key) {
        String name = key.substring(key.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** The data file for the request by the key rule of the class comment, or null. */
    private File find(String service, String key, Received request) throws IOException {
        if (key.isEmpty()) {
            return null;
        }
        File root = new File(dataDir, service).getCanonicalFile();
        File target = new File(root, key).getCanonicalFile();
        if (!target.getPath().startsWith(root.getPath() + File.separator)) {
            return null;
        }
        String base = target.getName();
        String[] names = target.getParentFile().list();
        if (names == null) {
            return null;
        }
        Arrays.sort(names);
        File best = null;
        int bestPairs = -1;
        for (String name : names) {
            String pairs;
            if (name.endsWith(".headers")) {
                continue;
            } else if (name.equals(base) || name.equals(base + ".json")) {
                pairs = "";
            } else if (name.startsWith(base + "@")) {
                pairs = name.substring(base.length() + 1);
                pairs = pairs.endsWith(".json") ? pairs.substring(0, pairs.length() - 5) : pairs;
            } else {
                continue;
            }
            int matched = matchedPairs(pairs, request);
            File file = new File(target.getParentFile(), name);
            if (matched > bestPairs && file.isFile()) {
                best = file;
                bestPairs = matched;
            }
        }
        return best;
    }

    /** How many pairs the file name lists, or -1 when one of them is not among the request's parameters. */
    private static int matchedPairs(String pairs, Received request) {
        Map<String, List<String>> wanted = Received.decodePairs(pairs, false);
        int count = 0;
        for (Map.Entry<String, List<String>> pair : wanted.entrySet()) {
            for (String value : pair.getValue()) {
                List<String> inQuery = request.query.get(pair.getKey());
                List<String> inForm = request.form.get(pair.getKey());
                if (!(inQuery != null && inQuery.contains(value) || inForm != null && inForm.contains(value))) {
                    return -1;
                }
                count++;
            }
        }
        return count;
    }

    private static String success(String service, Received request) {
        JsonObject envelope = new JsonObject();
        if ("forum".equals(service)) {
            String module = request.param("module") != null ? request.param("module") : request.field("module");
            JsonObject message = new JsonObject();
            message.addProperty("messageval", (module != null ? module : "request") + "_succeed");
            message.addProperty("messagestr", "");
            envelope.add("Message", message);
            envelope.add("Variables", new JsonObject());
        } else {
            envelope.addProperty("code", 0);
            envelope.add("info", JsonNull.INSTANCE);
        }
        return GSON.toJson(envelope);
    }

    private static String failure(String service, String text) {
        JsonObject envelope = new JsonObject();
        if ("forum".equals(service)) {
            JsonObject message = new JsonObject();
            message.addProperty("messageval", "data_not_found");
            message.addProperty("messagestr", text);
            envelope.add("Message", message);
        } else {
            envelope.addProperty("code", -404);
            envelope.addProperty("info", text);
        }
        return GSON.toJson(envelope);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java backend.BackendServer <data folder> [port]");
            System.exit(2);
        }
        File dataDir = new File(args[0]);
        BackendServer server = args.length > 1 ? start(dataDir, Integer.parseInt(args[1])) : start(dataDir);
        server.log = true;
        System.out.println("serving " + dataDir.getAbsolutePath() + " on port " + server.port + ": ka " + GameConfig.kaHost
                + ", forum " + GameConfig.forumHost + ", news " + GameConfig.msgHost + ", iwc " + GameConfig.iwcHost
                + ", hero " + URI.create(GameConfig.heroUrl).getHost());
    }
}
