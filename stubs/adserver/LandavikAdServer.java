// Stand-in for the Landavik ad server: ads and click redirects from the JSON it is given, on loopback.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Landavik ad server, on loopback. It serves the ads of the data it is given:
 * {"ads":{PLACEMENT_ID:{title,desc,icon,large_pic,small_pic,action_text,click_url}},
 *  "redirects":{PATH:LOCATION}}; "${server}" in the data stands for this server's address.
 * GET /ad?placement_id=.. answers {"success":true,"ad":{..}} or {"success":false,"message":"no fill"};
 * a path listed in redirects answers 302 to its location. The app finds it through the setting
 * landavik_ad_server or the system property landavik.ad.server (see {@link #useForApp()}).
 */
public final class LandavikAdServer implements AutoCloseable {

    private final HttpServer server;
    private final JSONObject data;

    public LandavikAdServer(String json) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        data = new JSONObject(json.replace("${server}", url()));
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's ad requests at this server. */
    public LandavikAdServer useForApp() {
        System.setProperty("landavik.ad.server", url());
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/ad")) {
                JSONObject ad = data.getJSONObject("ads").optJSONObject(query(exchange, "placement_id"));
                JSONObject body = ad == null
                        ? new JSONObject().put("success", false).put("message", "no fill")
                        : new JSONObject().put("success", true).put("message", "ok").put("ad", ad);
                send(exchange, 200, body.toString());
                return;
            }
            JSONObject redirects = data.optJSONObject("redirects");
            if (redirects != null && redirects.has(path)) {
                exchange.getResponseHeaders().set("Location", redirects.getString(path));
                send(exchange, 302, "");
                return;
            }
            send(exchange, 404, "");
        } catch (JSONException e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name)) {
                    return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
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
