/*
 * Sets the method to GET; params go into the query string, and no body or content type is set.
 */
package net.jalvovia;

import androidx.annotation.Nullable;

import com.unity.biddingkit.http.client.HttpMethod;

import java.util.Map;

public class GetRequest extends HttpRequest {

    public GetRequest(@Nullable String url, @Nullable Map<String, String> params) {
        super(url, params);
        method = HttpMethod.GET;
    }

}
