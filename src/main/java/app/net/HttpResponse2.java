/*
 * Holds an HTTP status code and body text, both set once at construction.
 */
package app.net;

public class HttpResponse2 {

	public final int statusCode;
	public final String body;

	public HttpResponse2(final int statusCode, final String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
