/*
 * Returns a new HttpRequest on each call, built from the given URL and query parameters.
 */
package app.net;

import java.util.Map;

/**
 * Factory to create HttpRequests
 */
public class HttpRequestFactory {

	public HttpRequest newRequest(final String url, final Map<String, String> queryParams) {
		return new HttpRequest(url, queryParams);
	}

}
