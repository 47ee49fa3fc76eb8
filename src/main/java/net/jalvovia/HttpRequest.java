/*
 * Holds the parts of an HTTP request for subclasses to fill in: the URL, built once in the
 * constructor with any params encoded into its query string, plus the method, content type and
 * body.
 */
package net.jalvovia;

import android.util.Log;

import androidx.annotation.Nullable;

import com.unity.biddingkit.http.client.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public abstract class HttpRequest {

    public String url = "";
    public HttpMethod method;
    public String contentType;
    public byte[] body;

    public HttpRequest(@Nullable String url, @Nullable Map<String, String> params) {
        if (url != null) {
            this.url = url;
        }

        if (params != null) {
            String paramsStr = encodeParams(params);
            // A "?" is added for any non-null map, so an empty map leaves the URL ending in "?".
            this.url += "?" + paramsStr;
        }
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * Example: {a="x y", b=null} gives "a=x+y&b". Names are appended unencoded, values go through
     * URLEncoder, and pair order follows the map's key iteration.
     */
    public final String encodeParams(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();

        Set<String> nameSet = params.keySet();
        for (String name : nameSet) {
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }
            encodedParams.append(name);

            String value = params.get(name);
            if (value != null) {
                encodedParams.append("=");
                try {
                    encodedParams.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the name and "=" are kept with no value after them.
                    Log.e("HttpRequest", "Failed url encode: ", e);
                }
            }
        }

        return encodedParams.toString();
    }


}
