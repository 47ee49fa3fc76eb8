/*
 * Shows the short TV URL from remote config in a full-screen WebView with a progress bar and back
 * navigation through its history. The view's tag works as a one-time flag shared by onPageFinished
 * and both onReceivedError overloads. Whichever of them runs first sends either the load-success
 * or the load-fail event and sets the tag. After that, neither event is sent again for the life of
 * this WebView.
 */
package com.ixvoro.local.news

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.log2.RemoteConfigReader
import app.tracking.AnalyticsManager
import util.bridge.hasWebViewFeature

class ShortTvActivity : AppCompatActivity() {
    private var webView: WebView? = null
    private var progressBar: LinearProgressIndicator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The no-title feature is requested before super.onCreate and setContentView, because
        // window features cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // The activity closes before inflating the layout when the WebView feature check fails, so
        // the other setup steps are skipped.
        if (!hasWebViewFeature()) {
            finish()
            return
        }
        setContentView(R.layout.activity_short_tv)
        bindViews()
        setupWebView()
    }

    private fun bindViews() {
        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progressBar)

        // The WebView's history is used first, and the activity finishes only when there is
        // nothing to go back to.
        onBackPressedDispatcher.addCallback {
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            } else {
                finish()
            }
        }
    }

    private fun setupWebView() {
        val wv = webView ?: return

        // The URL comes from remote config on every creation of the activity; nothing in this file
        // checks it before loading.
        val url = RemoteConfigReader.getShortTvUrl()
        wv.loadUrl(url)

        wv.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The success event is sent only if no error callback has set the tag first, so a
                // page that finishes after an earlier error still counts only as a failure.
                if (wv.tag == null) {
                    AnalyticsManager.sendEvent("tv_url_load_success")
                    wv.tag = true
                }
            }

            // WebView calls this older overload on platform versions before API 23, and the
            // request-based overload below from API 23 on.
            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // Because this check comes before the early returns below, the first error of any
                // code marks the tag and sends the fail event.
                if (wv.tag == null) {
                    AnalyticsManager.sendEvent("tv_url_load_fail")
                    wv.tag = true
                }
                if (failingUrl == null && errorCode != WebViewClient.ERROR_BAD_URL) {
                    return
                }
                if (errorCode == WebViewClient.ERROR_UNKNOWN) {
                    return
                }
                if (errorCode != WebViewClient.ERROR_HOST_LOOKUP && failingUrl != null) {
                    if (failingUrl == view.url) {
                    } else if (failingUrl == view.originalUrl) {
                    }
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                // The fail event is sent before the main-frame check, so the first error, even one
                // from a subresource, marks the tag. A later onPageFinished then sends no success
                // event.
                if (wv.tag == null) {
                    AnalyticsManager.sendEvent("tv_url_load_fail")
                    wv.tag = true
                }
                val failingUrl = request.url.toString()
                if (!request.isForMainFrame) {
                    return
                }
                val errorCode = error.errorCode
                if (errorCode == WebViewClient.ERROR_UNKNOWN) {
                    return
                }
                if (errorCode != WebViewClient.ERROR_HOST_LOOKUP) {
                    if (failingUrl == view.url) {
                    } else if (failingUrl == view.originalUrl) {
                    }
                }
            }
        }

        wv.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar?.apply {
                    // The bar is hidden only when progress reaches exactly 100, and onPageStarted
                    // shows it again for the next load.
                    progress = newProgress
                    if (newProgress == 100) visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity's own teardown in super.onDestroy.
        webView?.destroy()
        super.onDestroy()
    }
}
