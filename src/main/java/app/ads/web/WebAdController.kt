/*
 * Shows a web ad inside an AdWebView. The view is built once at construction, loadAd points it at
 * the ad URL and reports success without waiting for the page, and every link the page navigates
 * to is opened outside it and reported as a click.
 */
package app.ads.web

import ads.controller.AdController
import ads.error.AdError2
import android.content.MutableContextWrapper
import android.webkit.WebView
import com.lanbelor.ads.data.FlowAdData
import com.lanbelor.ads.utils.AdUtils
import com.dorroto.sdk.amberadsdk.view.AdWebView
import web.client.BaseWebViewClient

class WebAdController(ownerController: AdController, flowAdData: FlowAdData) : AbstractFlowAd(ownerController, flowAdData) {

    var webView: AdWebView? = null

    init {
        createWebView()
    }

    /**
     * This nulls the view and nothing recreates it, so a later loadAd on this object takes the
     * failure path.
     */
    override fun destroyAd() {
        if (webView != null) {
            webView!!.destroy()
            webView = null
        }
        onAdDestroyed()
    }

    override fun loadAd() {
        // The request is reported before the null check, so it also fires on the failure path.
        delegate.onAdStart(this)
        if (webView != null) {
            webView!!.loadUrl(adData.webAdUrl)
            setAdView(webView!!)
            delegate.onAdLoadSuccess(this)
        } else {
            delegate.onAdLoadFailure(this, AdError2.create(this, "AdWebView is null."))
        }
    }

    fun createWebView() {
        webView = AdWebView(MutableContextWrapper(context))
        webView!!.webViewClient = object : BaseWebViewClient() {
            override fun shouldOverrideUrlLoading(
                webView: WebView,
                url: String
            ): Boolean {
                AdUtils.openAdLink(context, url, adData.referrerCampaign)
                callback.onAdClick(this@WebAdController)
                // Returning true stops the WebView from loading the URL itself.
                return true
            }
        }
    }
}
