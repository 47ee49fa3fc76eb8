/*
 * A WebView set up in init for ad pages. It turns on JavaScript, DOM storage, automatic pop-up
 * windows and media playback without a user gesture. It turns off zoom, scrollbars, and file and
 * content access, accepts third-party cookies and draws a transparent background.
 */
package com.dorroto.sdk.amberadsdk.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

class AdWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    init {
        setupSettings()
    }

    private fun setupSettings() {
        with(settings) {
            domStorageEnabled = true
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            builtInZoomControls = false
            lightTouchEnabled = false
            loadsImagesAutomatically = true
            setSupportZoom(false)
            // With wide viewport off, the page is laid out at the view's own width and not at a
            // width requested by the page.
            useWideViewPort = false
            // Each SDK_INT check wraps a setting that is only available from that API level.
            if (Build.VERSION.SDK_INT >= 17) {
                mediaPlaybackRequiresUserGesture = false
            }
            if (Build.VERSION.SDK_INT >= 21) {
                // Allows passive http resources, such as images, inside https ad pages.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            allowFileAccess = false
            if (Build.VERSION.SDK_INT >= 11) {
                allowContentAccess = false
            }

            if (Build.VERSION.SDK_INT >= 16) {
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
            }

            if (Build.VERSION.SDK_INT >= 21) {
                // Third-party cookies are accepted for this WebView only.
                CookieManager.getInstance()?.setAcceptThirdPartyCookies(this@AdWebView, true)
            }
        }

        setHorizontalScrollbarOverlay(false)
        isHorizontalScrollBarEnabled = false
        setVerticalScrollbarOverlay(false)
        isVerticalScrollBarEnabled = false
        // Colour 0 is fully transparent ARGB, so the views behind show through until the page
        // draws.
        setBackgroundColor(0)
        scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
    }
}
