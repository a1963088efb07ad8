/*
 * Part of the replacement server (stubs/server). One HTTP exchange: method, path segments, query,
 * body, cookies and the ways to answer.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Call {

    /** Thrown to answer with an HTTP error status. */
    static final class Status extends RuntimeException {
        final int code;

        Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final HttpExchange exchange;
    final String method;
    final List<String> path = new ArrayList<String>();
    final Map<String, String> query = new HashMap<String, String>();
    private byte[] body;

    Call(HttpExchange exchange) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        for (String part : exchange.getRequestURI().getRawPath().split("/")) {
            if (!part.isEmpty()) {
                path.add(decode(part));
            }
        }
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    String seg(int i) {
        return i < path.size() ? path.get(i) : "";
    }

    boolean is(String... segments) {
        if (segments.length != path.size()) {
            return false;
        }
        for (int i = 0; i < segments.length; i++) {
            if (!segments[i].equals("*") && !segments[i].equals(path.get(i))) {
                return false;
            }
        }
        return true;
    }

    String param(String name) {
        String value = query.get(name);
        if (value == null) {
            throw new Status(400, "missing parameter " + name);
        }
        return value;
    }

    long longParam(String name, long fallback) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Status(400, "bad number " + name + "=" + value);
        }
    }

    byte[] body() throws IOException {
        if (body == null) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            body = buffer.toByteArray();
        }
        return body;
    }

    String bodyText() throws IOException {
        return new String(body(), StandardCharsets.UTF_8);
    }

    Map<String, Object> json() throws IOException {
        try {
            return Json.object(bodyText());
        } catch (IllegalArgumentException e) {
            throw new Status(400, e.getMessage());
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The value of a cookie sent with the request, or null. */
    String cookie(String name) {
        String header = header("Cookie");
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /** This server's own base URL as the client reached it. */
    String base() {
        String host = header("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        String scheme = exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
        return scheme + "://" + host;
    }

    void json(int code, Object value) throws IOException {
        send(code, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    void send(int code, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
