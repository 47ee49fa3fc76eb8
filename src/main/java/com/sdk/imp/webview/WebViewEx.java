/*
 * A WebView subclass inflated from the layout; resumeWebView restarts JavaScript timers and clears
 * remembered SSL decisions before the activity loads a page.
 */
package com.sdk.imp.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewEx extends WebView {
    @SuppressLint("NewApi")
    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resumeWebView() {
        resumeTimers();

        clearSslPreferences();
    }
}
