// Stands in for the own ad SDK's ad server (com.sdk): serves ads and VAST XML from files, on loopback.
package com.sdk.standin;

import com.sdk.imp.internal.loader.RequestUrlConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server on 127.0.0.1 for the SDK: an ad request (any path with a posid)
 * is answered with the file ads_&lt;posid&gt;.json of the folder it is given, any other path with the
 * file of that name; "{{SERVER}}" in text files becomes the server's base URL. /report and /track
 * answer 204. Every request is kept in order. start() points the SDK at it through its setting.
 */
public class AdServerStandIn implements AutoCloseable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final File root;
    private final HttpServer server;

    public AdServerStandIn(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public AdServerStandIn start() {
        server.start();
        System.setProperty(RequestUrlConfig.SERVER_SETTING, baseUrl());
        return this;
    }

    public boolean received(String fragment) {
        for (String r : requests) if (r.contains(fragment)) return true;
        return false;
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        requests.add(uri.toString());
        String path = uri.getPath();
        File file;
        if (path.startsWith("/report") || path.startsWith("/track")) {
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        } else if (!query(uri, "posid").isEmpty()) {
            file = new File(root, "ads_" + query(uri, "posid") + ".json");
        } else {
            file = new File(root, path.substring(1));
        }
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String name = file.getName();
        if (name.endsWith(".json") || name.endsWith(".xml") || name.endsWith(".html")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{{SERVER}}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String query(URI uri, String key) {
        String q = uri.getRawQuery();
        if (q == null) return "";
        for (String part : q.split("&")) {
            int i = part.indexOf('=');
            if (i > 0 && part.substring(0, i).equals(key)) return part.substring(i + 1);
        }
        return "";
    }

    @Override
    public void close() {
        System.clearProperty(RequestUrlConfig.SERVER_SETTING);
        server.stop(0);
    }
}
