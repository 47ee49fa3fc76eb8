/*
 * Shows a flow banner ad as a web page. Construction runs initAd, which builds the WebView and
 * hands every URL the page opens to FlowAdUtils and the click listener. loadAd loads the ad's web
 * URL into that view, and destroyAd releases the view.
 */
package com.dorroto.sdk.amberadsdk.banner.flow

import android.content.Context
import android.content.MutableContextWrapper
import android.webkit.WebView
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.data.FlowAdData
import com.dorroto.sdk.amberadsdk.utils.FlowAdUtils
import com.dorroto.sdk.amberadsdk.view.AdWebView
import com.dorroto.sdk.amberadsdk.view.AdWebViewClient

class FlowWebBannerAd(context: Context, adConfig: BannerAdConfig, flowAdData: FlowAdData) : FlowBannerAd(context, adConfig, flowAdData) {
    override fun initAd() {
        val view = AdWebView(MutableContextWrapper(FlowBannerAd.getAppContext()))
        view.setWebViewClient(object : AdWebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                FlowAdUtils.handleClickIntent(FlowBannerAd.getAppContext(), url, mFlowAdData.referrerCampaign)
                mAdListener.onAdClick(this@FlowWebBannerAd)
                // Returning true stops the WebView from navigating by itself, so a tapped link is
                // handled only by the two calls above.
                return true
            }
        })
        mAdWebView = view
    }

    override fun loadAd() {
        mAdListener.onAdRequest(this)
        val mAdWebView = this.mAdWebView
        if (mAdWebView != null) {
            val newAdData: FlowAdData = flowAdData
            mAdWebView.loadUrl(newAdData.getWebAdUrl())
            setAdView(mAdWebView)
            // Success is reported as soon as loadUrl is issued, without waiting for the page to
            // finish.
            mAdListener.onAdLoadSuccess(this)
        } else {
            mAdListener.onAdLoadFailure(AdError.create(this, "AdWebView is null."))
        }
    }

    override fun destroyAd() {
        val mAdWebView = this.mAdWebView
        if (mAdWebView != null) {
            mAdWebView.destroy()
            // Clearing the field makes a second destroyAd skip destroy() but still notify.
            this.mAdWebView = null
        }
        notifyAdDestroy()
    }

    private val context: Context = context
    private val adConfig: BannerAdConfig = adConfig
    private var mAdWebView: AdWebView? = null

    /**
     * Property initializers and init blocks run in textual order, so this block must stay below
     * the mAdWebView declaration, or its "= null" would wipe the view that initAd set.
     */
    init {
        initAd()
    }
}
