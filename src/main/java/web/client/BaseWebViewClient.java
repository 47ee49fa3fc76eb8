/*
 * Abstract WebViewClient subclass that adds no behaviour of its own.
 */
package web.client;

import android.webkit.WebViewClient;

public abstract class BaseWebViewClient extends WebViewClient {
}
