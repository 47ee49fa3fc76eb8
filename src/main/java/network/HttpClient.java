package network;

import android.util.Log;

import net.jalvovia.GetRequest;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;
import net.jalvovia.PostRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the bidding kit's requests; null when the request could not be sent.
 */
public final class HttpClient {
    private HttpClient() {
    }

    public static HttpResponse post(String url, int timeoutMs, String body) {
        return send(new PostRequest(url, null, "application/json", body.getBytes(StandardCharsets.UTF_8)), timeoutMs);
    }

    public static HttpResponse get(String url, int timeoutMs) {
        return send(new GetRequest(url, null), timeoutMs);
    }

    private static HttpResponse send(HttpRequest request, int timeoutMs) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            con.setConnectTimeout(timeoutMs);
            con.setReadTimeout(timeoutMs);
            con.setRequestMethod(request.getMethod().name());
            if (request.getBody() != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", request.getContentType());
                try (OutputStream out = con.getOutputStream()) {
                    out.write(request.getBody());
                }
            }
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return new HttpResponse(con, body.toByteArray());
        } catch (Exception e) {
            Log.e("HttpClient", "Request failed: " + request.getUrl(), e);
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
