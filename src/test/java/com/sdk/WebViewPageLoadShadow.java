// Test double for the WebView engine: a page given as data finishes loading (client callbacks run).
package com.sdk;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class WebViewPageLoadShadow extends ShadowWebView {
    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
