package ads.util;

import com.sdk.api.InternalAdError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/** Plain HTTP GETs of the own ad SDK: fire-and-forget tracking pings and fetches with a callback. */
public class HttpSender {
    public interface ResponseCallback {
        void onSuccess(int responseCode, HashMap responseHeaders, InputStream ins, String encoding, int supportType);

        void onFailure(int responseCode, InternalAdError error);
    }

    public static void send(final String url) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) in.close();
                } catch (Exception e) {
                    LogUtils.logWarningTagged("HttpSender", "send failed: " + url + " " + e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    public static void request(final String url, final ResponseCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                int code = -1;
                try {
                    conn = open(url);
                    code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailure(code, InternalAdError.UNKNOWN_ERROR);
                        return;
                    }
                    HashMap<String, String> headers = new HashMap<>();
                    for (String key : conn.getHeaderFields().keySet()) {
                        if (key != null) headers.put(key, conn.getHeaderField(key));
                    }
                    String encoding = conn.getContentEncoding();
                    InputStream in = conn.getInputStream();
                    try {
                        callback.onSuccess(code, headers, in, encoding == null ? "UTF-8" : encoding, 0);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    callback.onFailure(code, InternalAdError.EXCEPTION_ERROR.withException(e));
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    public static String readString(InputStream in, String encoding) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return out.toString(encoding == null || encoding.equalsIgnoreCase("gzip") ? "UTF-8" : encoding);
        } catch (IOException e) {
            return null;
        }
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setInstanceFollowRedirects(true);
        return conn;
    }
}
