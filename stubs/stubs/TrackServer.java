// Stand-in for the two servers these machines lack: the SDK's account backend (the upload token at
// /api/v1/app/stsToken; every other path echoes the request it got) and the cloud log store that
// the tracking module uploads to (/aliyuncs.com/track). Loopback only.
// Run alone: java stubs/stubs/TrackServer.java PORT KEY
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves JSON on loopback through one handler that picks its work by request path. The token path
 * first waits on tokenHold, then checks the form's HMAC-SHA1 sign; a bad sign still gets HTTP 200
 * with code 403 in the body, while a good one replaces the single current token with a fresh
 * random one. The log-store path gives 401 unless x-security-token equals that token, and 400
 * unless the body holds "__logs__"; otherwise it queues the body on logs. Any other path echoes
 * the method, raw query, content type, lowercased headers and body, and any exception becomes a
 * 500 reply.
 */
public class TrackServer {

    /** Each upload body the log store took, in order. */
    public final BlockingQueue<String> logs = new LinkedBlockingQueue<>();
    /** Sent as net_permission with each new token. */
    public volatile boolean netPermission = true;
    /** Token answers wait until this is counted down (10 s at most). */
    public volatile CountDownLatch tokenHold = new CountDownLatch(0);

    private final HttpServer server;
    private final String key;
    private volatile String token;

    public TrackServer(int port, String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Later uploads with the current token get HTTP 401. */
    public void expireToken() {
        token = null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/aliyuncs.com/track")) {
                String sent = exchange.getRequestHeaders().getFirst("x-security-token");
                if (token == null || !token.equals(sent)) {
                    reply(exchange, 401, "{\"code\":401,\"msg\":\"token expired\"}");
                } else if (!body.contains("\"__logs__\"")) {
                    reply(exchange, 400, "{\"code\":400,\"msg\":\"no __logs__\"}");
                } else {
                    logs.add(body);
                    reply(exchange, 200, "{\"code\":200}");
                }
            } else if (path.equals("/api/v1/app/stsToken")) {
                tokenHold.await(10, TimeUnit.SECONDS);
                if (!signed(body)) {
                    reply(exchange, 200, "{\"code\":403,\"msg\":\"bad sign\"}");
                    return;
                }
                token = UUID.randomUUID().toString();
                reply(exchange, 200, "{\"code\":200,\"data\":{\"token\":" + quote(token) + ",\"track_url\":"
                        + quote(baseUrl() + "/aliyuncs.com/track") + ",\"net_permission\":" + netPermission + "}}");
            } else {
                StringJoiner headers = new StringJoiner(",", "{", "}");
                for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                    headers.add(quote(header.getKey().toLowerCase()) + ":" + quote(String.join(",", header.getValue())));
                }
                reply(exchange, 200, "{\"code\":200,\"data\":{\"method\":" + quote(exchange.getRequestMethod())
                        + ",\"query\":" + quote(exchange.getRequestURI().getRawQuery())
                        + ",\"content_type\":" + quote(exchange.getRequestHeaders().getFirst("Content-Type"))
                        + ",\"headers\":" + headers + ",\"body\":" + quote(body) + "}}");
            }
        } catch (Exception e) {
            reply(exchange, 500, "{\"code\":500,\"msg\":" + quote(e.toString()) + "}");
        }
    }

    /** Whether the form's sign is HMAC-SHA1 under the key of its other fields, sorted, as a=1&b=2. */
    private boolean signed(String form) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        String sign = fields.remove("sign");
        StringJoiner text = new StringJoiner("&");
        fields.forEach((name, value) -> text.add(name + "=" + value));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(sign);
    }

    private static String quote(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder quoted = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                quoted.append('\\').append(ch);
            } else if (ch < 0x20) {
                quoted.append(String.format("\\u%04x", (int) ch));
            } else {
                quoted.append(ch);
            }
        }
        return quoted.append('"').toString();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        TrackServer server = new TrackServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("TrackServer on " + server.baseUrl());
        while (true) {
            System.out.println("log store took: " + server.logs.take());
        }
    }
}
