package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request as {@link BackendServer} received it, kept as it came: the service it was sent to,
 * method, path, query parameters, headers, form fields, multipart parts and the raw body.
 */
public final class Received {

    /** ka, forum, news, iwc or hero. */
    public final String service;
    public final String method;
    /** The decoded path, with its leading '/'. */
    public final String path;
    /** The decoded query parameters, in order; a name without '=' has the value "". */
    public final Map<String, List<String>> query;
    /** Request headers, names compared without case. */
    public final Map<String, List<String>> headers;
    /** Fields of a url-encoded form body and the parts of a multipart body that carry no file name. */
    public final Map<String, List<String>> form;
    /** Every part of a multipart body, in order; empty for other bodies. */
    public final List<Part> parts;
    /** The body as sent; empty for a GET. */
    public final byte[] body;

    /** One part of a multipart/form-data body. */
    public static final class Part {
        public final String name;
        /** Null for a plain field. */
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return name + (fileName != null ? "[" + fileName + ", " + contentType + ", " + bytes.length + " bytes]" : "=" + text());
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    Received(String service, HttpExchange exchange, byte[] body) {
        this.service = service;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        this.query = Collections.unmodifiableMap(decodePairs(exchange.getRequestURI().getRawQuery(), false));
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey(), Collections.unmodifiableList(new ArrayList<>(header.getValue())));
        }
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body;
        String contentType = header("Content-Type") == null ? "" : header("Content-Type");
        Map<String, List<String>> form = new LinkedHashMap<>();
        List<Part> parts = new ArrayList<>();
        if (contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            form = decodePairs(new String(body, StandardCharsets.UTF_8), true);
        } else if (contentType.toLowerCase().startsWith("multipart/")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (boundary.find()) {
                parts = parseMultipart(body, boundary.group(1));
            }
            for (Part part : parts) {
                if (part.fileName == null) {
                    add(form, part.name, part.text());
                }
            }
        }
        this.form = Collections.unmodifiableMap(form);
        this.parts = Collections.unmodifiableList(parts);
    }

    /** The first value of a query parameter, or null. */
    public String param(String name) {
        return first(query, name);
    }

    /** The first value of a form field, or null. */
    public String field(String name) {
        return first(form, name);
    }

    /** The first value of a header, or null. */
    public String header(String name) {
        return first(headers, name);
    }

    /** The first part of that name, or null. */
    public Part part(String name) {
        for (Part part : parts) {
            if (name.equals(part.name)) {
                return part;
            }
        }
        return null;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return service + " " + method + " " + path + " query=" + query
                + (form.isEmpty() ? "" : " form=" + form) + (parts.isEmpty() ? "" : " parts=" + parts)
                + (body.length == 0 ? "" : " body=" + body.length + " bytes");
    }

    private static String first(Map<String, List<String>> map, String name) {
        List<String> values = map.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static void add(Map<String, List<String>> map, String name, String value) {
        List<String> values = map.get(name);
        if (values == null) {
            values = new ArrayList<>();
            map.put(name, values);
        }
        values.add(value);
    }

    /** "a=1&b=2" into a map; a form body turns '+' into a space, a query keeps it. */
    static Map<String, List<String>> decodePairs(String raw, boolean plusIsSpace) {
        Map<String, List<String>> pairs = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return pairs;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(pairs, decode(name, plusIsSpace), decode(value, plusIsSpace));
        }
        return pairs;
    }

    static String decode(String text, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? text : text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String name = null;
            String fileName = null;
            String contentType = null;
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = NAME.matcher(line.substring(line.indexOf(':') + 1));
                    name = m.find() ? m.group(1) : null;
                    m = FILE_NAME.matcher(line);
                    fileName = m.find() ? m.group(1) : null;
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            parts.add(new Part(name, fileName, contentType, Arrays.copyOfRange(body, headersEnd + 4, next - 2)));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
