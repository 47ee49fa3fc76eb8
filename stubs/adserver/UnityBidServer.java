// Stand-in for Unity's header-bidding auction server (the bid URL of the bidding kit), on loopback.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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
 * Stand-in for Unity's auction server, on loopback. A bid request (POST /bid) is answered with the
 * bid it is given: {"id":.., "seatbid":[{"bid":[{"price":PRICE,"adm":MARKUP,"nurl","lurl","burl"}]}]},
 * or 204 without one; the win, loss and billing notices (GET /win, /loss, /bill) answer 200. Every
 * request (path, and the body of a bid request) is kept in {@link #requests}. The app finds it through
 * the bid URL of the setting bidding.config (see {@link #useForApp()}).
 */
public final class UnityBidServer implements AutoCloseable {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private volatile JSONObject bid;

    /** Answers bid requests with PRICE (dollars) and the ad markup ADM; a null ADM answers no bid. */
    public UnityBidServer(double price, String adm) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        if (adm != null) {
            String url = url();
            bid = new JSONObject().put("id", "auction-1").put("seatbid", new JSONArray().put(new JSONObject()
                    .put("bid", new JSONArray().put(new JSONObject().put("price", price).put("adm", adm)
                            .put("nurl", url + "/win").put("lurl", url + "/loss").put("burl", url + "/bill")))));
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the bidding kit's Unity bid URL at this server. */
    public UnityBidServer useForApp() throws JSONException {
        System.setProperty("bidding.config", new JSONObject().put("unity", new JSONObject().put("bid_url", url() + "/bid")).toString());
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = exchange.getRequestURI().getPath();
        requests.add(body.isEmpty() ? path : path + " " + body);
        byte[] bytes = path.startsWith("/bid") && bid != null ? bid.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(path.startsWith("/bid") && bid == null ? 204 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
