/*
 * Shows a game page in a full-screen WebView, using the "url" extra, and closes when navigation
 * reaches a URL containing the "homeUrl" extra. onCreate checks WebView support and the url, then
 * bindViews wires the views and back handling, then setupWebView loads the page and attaches its
 * clients. Those clients drive the progress bar and the error layout, and send a single
 * load-success event. startUrl, set on every page start, is how onReceivedError tells whether a
 * failure belongs to the page itself.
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
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.log2.AppLogger
import app.tracking.AnalyticsManager
import util.bridge.hasWebViewFeature

class GameDetailActivity : AppCompatActivity() {
    private var webView: WebView? = null
    private var errorLayout: View? = null
    private var progressBar: LinearProgressIndicator? = null
    private lateinit var url: String
    private lateinit var homeUrl: String
    private var startUrl: String? = null
    private var pageLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window flags and the no-title feature are set before super.onCreate and
        // setContentView, because window features must be requested before any content is added.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // A missing extra becomes "unknown", and the check below treats an "unknown" url as a
        // reason to close.
        url = intent.getStringExtra("url") ?: "unknown"
        homeUrl = intent.getStringExtra("homeUrl") ?: "unknown"
        // The activity finishes before setting any layout, so bindViews and setupWebView never run
        // without a usable WebView and url.
        if (!hasWebViewFeature() || url == "unknown") {
            finish()
            return
        }
        setContentView(R.layout.activity_game_detail)
        bindViews()
        setupWebView()
    }

    fun bindViews() {
        webView = findViewById(R.id.webView)
        errorLayout = findViewById(R.id.errorLayout)

        findViewById<AppCompatTextView>(R.id.tvRefresh)
            ?.setOnClickListener { reloadPage(it) }

        progressBar = findViewById(R.id.progressBar)

        // Back navigation moves through the WebView history first and closes the activity only
        // when there is no page to go back to.
        onBackPressedDispatcher.addCallback {
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * The error layout is hidden before reloading, and it reappears only if onReceivedError
     * matches startUrl again.
     */
    private fun reloadPage(v: View?) {
        errorLayout?.visibility = View.GONE
        webView?.reload()
    }

    fun setupWebView() {
        val wv = webView ?: return
        wv.loadUrl(url)

        wv.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                AppLogger.tag("game：").log("onPageStarted: webUrl:${view.url} url:$url")
                // Recorded for every page start, including redirects and back navigations;
                // onReceivedError compares against it.
                startUrl = url
                progressBar?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (wv.tag == null) {
                    wv.tag = true
                }
                AppLogger.tag("game：").log("onPageFinished game_item_load_success url:$url ")
                // pageLoaded limits the success event to the first finished page, even after later
                // navigations or reloads.
                if (!pageLoaded) {
                    pageLoaded = true
                    url?.let {
                        var game_url: String? = null
                        val startIndex = it.indexOf("urls/")
                        if (startIndex != -1) {
                            val afterUrls = it.substring(startIndex + "urls/".length)
                            val secondSlashIndex = afterUrls.indexOf('/')
                            game_url = if (secondSlashIndex != -1) {
                                afterUrls.substring(0, secondSlashIndex)
                            } else {
                                null
                            }
                        }
                        AnalyticsManager.sendEvent(
                            "game_item_load_success",
                            mapOf("url" to (game_url ?: it))
                        )
                    }
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                if (wv.tag == null) {
                    wv.tag = true
                }
                val requestUrl = request.url.toString()
                AppLogger.tag("game：")
                    .log("onReceivedError: requestUrl:${request.url} startUrl:$startUrl url:${view.url}")
                // Failures of subresources or of other URLs return here, so only a failure of the
                // page that last started shows the error layout.
                if (requestUrl != startUrl) return
                errorLayout?.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (request != null) {
                    AppLogger.tag("game：")
                        .log("shouldOverrideUrlLoading: url:${request.url} homeUrl:$homeUrl")
                    // This is a substring match, so any requested URL containing homeUrl closes
                    // the activity and stops that navigation inside the WebView.
                    if (request.url.toString().contains(homeUrl)) {
                        finish()
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        wv.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar?.apply {
                    progress = newProgress
                    // The bar is hidden only at exactly 100; onPageStarted shows it again for the
                    // next page.
                    if (newProgress == 100) visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy releases the activity.
        webView?.destroy()
        super.onDestroy()
    }

    companion object
}
