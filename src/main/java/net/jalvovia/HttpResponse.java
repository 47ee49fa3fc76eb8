/*
 * Captures an HttpURLConnection's status code, final URL and header fields, together with a body
 * read elsewhere.
 */
package net.jalvovia;

import android.util.Log;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpResponse {

    public int statusCode;
    public String url;
    public Map<String, List<String>> headers;
    public byte[] body;

    public HttpResponse(HttpURLConnection con, byte[] body) {
        try {
            statusCode = con.getResponseCode();
            url = con.getURL().toString();
            headers = con.getHeaderFields();
        } catch (Throwable e) {
            Log.e("HttpResponse", "Failed to create HttpResponse", e);
        }

        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBodyString() {
        if (body != null) {
            // Decoded with the platform default charset.
            return new String(body);
        }

        return null;
    }

}
