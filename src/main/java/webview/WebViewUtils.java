package webview;

import android.content.Context;
import android.webkit.WebSettings;

/** The device's WebView user agent for the own ad SDK's requests. */
public class WebViewUtils {
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }
}
