// Stand-in for the news API server (push.php, push/high_push, push/ai_select, news/push_stat): a
// small HTTP server on the loopback address that answers the data source's requests from a news
// data file it is given. The app finds it through the setting news.api.url (a system property).
package newsapi;

import com.renrafen.lib.security.NET;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewsApiServer {
    /** The setting the app reads its server address from. */
    public static final String SETTING = "news.api.url";

    private static HttpServer server;
    private static volatile String dataFile;
    /** Every request served, "METHOD path params", for tests and the start's printout. */
    public static final List<String> requests = new ArrayList<>();

    private NewsApiServer() {
    }

    /**
     * Starts the server once (port chosen by the system) and points the setting at it; answers
     * come from file from now on (null: every request fails with 503).
     */
    public static synchronized String serve(String file) throws IOException {
        dataFile = file;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", NewsApiServer::handle);
            server.start();
            System.setProperty(SETTING, "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort());
        }
        return System.getProperty(SETTING);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = params(ex);
            String path = ex.getRequestURI().getPath();
            synchronized (requests) {
                requests.add(ex.getRequestMethod() + " " + path + " " + params);
            }
            String file = dataFile;
            if (file == null || !Files.exists(Paths.get(file))) {
                send(ex, 503, "no news data");
                return;
            }
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).trim();
            String answer;
            if (path.endsWith("/news/push_stat")) {
                answer = new JSONObject().put("code", "0").toString();
            } else if (text.startsWith("[")) {
                JSONArray all = new JSONArray(text);
                int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : all.length();
                JSONArray content = new JSONArray();
                for (int i = 0; i < Math.min(count, all.length()); i++) {
                    content.put(all.get(i));
                }
                answer = new JSONObject().put("code", "0").put("data", new JSONObject().put("content", content)).toString();
            } else {
                // a whole answer object, e.g. {"code":"500"} for a refused request
                answer = text;
            }
            send(ex, 200, NET.encrypt(answer, NET.ENCRYPT_V2));
        } catch (RuntimeException | org.json.JSONException e) {
            send(ex, 500, String.valueOf(e.getMessage()));
        }
    }

    /** Query parameters, and for a POST its form fields (the encrypted "data" field opened). */
    private static Map<String, String> params(HttpExchange ex) throws IOException, org.json.JSONException {
        Map<String, String> out = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), out);
        if ("POST".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(body);
            }
            Map<String, String> form = new HashMap<>();
            parse(body.toString("UTF-8"), form);
            String data = form.remove("data");
            if (data != null) {
                String plain = NET.decrypt(data, NET.DECRYPT_V2);
                JSONObject o = new JSONObject(plain == null ? "{}" : plain);
                for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    form.put(k, o.optString(k));
                }
            }
            out.putAll(form);
        }
        return out;
    }

    private static void parse(String query, Map<String, String> out) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
