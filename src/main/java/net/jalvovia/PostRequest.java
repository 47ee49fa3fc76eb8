/*
 * Sets the method to POST and stores the content type and body unchanged, while any params still
 * go into the URL's query string.
 */
package net.jalvovia;

import androidx.annotation.Nullable;

import com.unity.biddingkit.http.client.HttpMethod;

import java.util.Map;

public class PostRequest extends HttpRequest {

    public PostRequest(@Nullable String url, @Nullable Map<String, String> params,
                       String contentType, byte[] body) {
        super(url, params);
        method = HttpMethod.POST;
        this.contentType = contentType;
        this.body = body;
    }
}
