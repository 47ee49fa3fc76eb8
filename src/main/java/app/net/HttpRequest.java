/*
 * Sends HTTPS GET requests and returns the status code and the whole body as text. execute runs
 * the network precondition check, appends URL-encoded query parameters to the base URL, and adds
 * any headers collected by addHeader. It then connects with 10 s timeouts, reads the body as UTF-8
 * and closes everything before returning an HttpResponse2.
 */
package app.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import app.common.NetworkPreconditions;
import app.logging.Logger;

/**
 * Makes HTTPS GET requests and wraps the result in an {@link HttpResponse2}.
 */
public class HttpRequest {

	public final String url;
	public final Map params;
	public final Map headers;

	public HttpRequest(final String url, final Map<String, String> params) {
		this.url = url;
		this.params = params;
		this.headers = new HashMap();
	}

	/**
	 * Only values are URL-encoded, not keys; a null value becomes empty. Example: a = "x y", b =
	 * null gives "a=x+y&b=" in the map's iteration order. An empty map gives "".
	 */
	public final String buildQuery(final Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();

		final Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		if (!iterator.hasNext()) {
			return "";
		}
		final Map.Entry<String, String> firstPair = iterator.next();

		builder.append(firstPair.getKey());
		builder.append("=");
		builder.append(firstPair.getValue() != null ? URLEncoder.encode(firstPair.getValue(), "UTF-8") : "");

		while (iterator.hasNext()) {
			final Map.Entry<String, String> pair = iterator.next();
			builder.append("&");
			builder.append(pair.getKey());
			builder.append("=");
			builder.append(pair.getValue() != null ? URLEncoder.encode(pair.getValue(), "UTF-8") : "");
		}

		return builder.toString();
	}

	public final String buildUrl(final String baseUrl, final Map<String, String> params) throws UnsupportedEncodingException {
		String paramsString = buildQuery(params);

		if (paramsString.isEmpty()) {
			return baseUrl;
		}

		if (!baseUrl.contains("?")) {
			return baseUrl + "?" + paramsString;
		} else if (!baseUrl.endsWith("&")) {
			return baseUrl + "&" + paramsString;
		}

		return baseUrl + paramsString;
	}

	public HttpResponse2 execute() throws IOException {
		NetworkPreconditions.check();

		HttpsURLConnection connection = null;
		InputStream inputStream = null;

		String content = null;
		int statusCode = 0;

		try {
			final String urlWithQuery = buildUrl(url, params);
			Logger.getLogger().debug("GET Request URL: " + urlWithQuery);

			connection = (HttpsURLConnection) new URL(urlWithQuery).openConnection();

			connection.setReadTimeout(10000 /* milliseconds */);
			connection.setConnectTimeout(10000 /* milliseconds */);
			connection.setRequestMethod("GET");

			for (Map.Entry<String, String> header : ((Set<Map.Entry>)headers.entrySet())) {
				connection.addRequestProperty(header.getKey(), header.getValue());
			}

			connection.connect();

			statusCode = connection.getResponseCode();
			// For error status codes getInputStream throws, so the IOException propagates and no
			// response object is built.
			inputStream = connection.getInputStream();

			if (inputStream != null) {
				content = readStream(inputStream);
			}
		} finally {
			// Runs even when a step above throws, so the stream is closed and the connection
			// released.
			if (inputStream != null) {
				inputStream.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return new HttpResponse2(statusCode, content);
	}

	/**
	 * Reads until end of stream in 8192-char chunks; the caller closes the stream.
	 */
	public final String readStream(InputStream is) throws IOException {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		final char[] buffer = new char[8192];
		int charsRead = 0;

		StringBuilder sb = new StringBuilder();

		while ((charsRead = reader.read(buffer)) != -1) {
			sb.append(buffer, 0, charsRead);
		}

		return sb.toString();
	}

    /**
     * Returns this for chaining; headers only take effect if added before execute, and a repeated
     * key replaces the earlier value.
     */
    public HttpRequest addHeader(String key, String value) {
		this.headers.put(key, value);

		return this;
    }
}
