package com.ixvoro.local.news.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad SDK's server, on loopback. It answers from the data it is given:
 * {"config": AD-CONFIG (the answer of Api/getConfigList/: {"status","errno","data":{"app_id","controller":[..]}}),
 *  "limit": LIMIT-POLICY (the answer of Api/getLimitConfig/)}; Api/event/ and Api/report/ answer 200.
 * Every request (path and query) is kept in {@link #requests}. The app finds it through the setting
 * ad_config_server or the system property ad.config.server (see {@link #useForApp()}).
 */
public final class AdConfigServer implements AutoCloseable {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final JSONObject data;

    public AdConfigServer(String json) throws IOException, JSONException {
        data = new JSONObject(json);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the app's ad SDK at this server. */
    public AdConfigServer useForApp() {
        System.setProperty("ad.config.server", url());
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        if (path.startsWith("/Api/getConfigList")) {
            send(exchange, data.has("config") ? 200 : 404, data.has("config") ? data.opt("config").toString() : "");
        } else if (path.startsWith("/Api/getLimitConfig")) {
            send(exchange, data.has("limit") ? 200 : 404, data.has("limit") ? data.opt("limit").toString() : "");
        } else if (path.startsWith("/Api/event") || path.startsWith("/Api/report")) {
            send(exchange, 200, "{}");
        } else {
            send(exchange, 404, "");
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
