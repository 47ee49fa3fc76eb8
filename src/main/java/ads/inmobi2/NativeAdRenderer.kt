/*
 * Builds and fills the views for a NativeAdController's InMobi ad from an optional style.
 * createAdView inflates the layout, bindAdHolder maps it to a holder and writes the ad into it,
 * and renderAdWithViews starts viewability tracking. With no style, creation and binding return
 * null.
 */
package ads.inmobi2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ads.view.AdImageLoader
import ads.view.AdViewHolder
import ads.view.AdViewStyle
import ads.view.ViewReplacer
import com.lanbelor.ads.utils.LogUtils
import com.squareup.picasso.Picasso
import visibility.ViewVisibilityTracker
import visibility.ViewabilityListener
import ads.controller.AdController

class NativeAdRenderer(
    private var config: AdViewStyle?,
    private val mOwnerController: AdController
) {
    /**
     * Holder from the last bind, kept across calls so a refresh can rebind into the same views.
     */
    private var holder: AdViewHolder? = null

    fun createAdView(context: Context, rootView: ViewGroup?): View? {
        val style = config ?: return null
        LogUtils.logInfo("InMobiAdRender: createAdView")
        // Existing children of rootView are cleared, and the inflated view is not attached to it,
        // so the caller must add it.
        rootView?.removeAllViewsInLayout()
        return LayoutInflater.from(context)
            .inflate(style.containerId, rootView, false).apply {
                style.applyStyle(this)
            }
    }

    fun renderAd(containerView: View?, nativeAdController: NativeAdController) {
        renderAdWithViews(containerView, null, nativeAdController)
    }

    fun renderAdWithViews(
        containerView: View?,
        clickableViews: List<*>?,
        nativeAdController: NativeAdController
    ) {
        containerView?.let { view ->
             trackViewability(view, nativeAdController)
        }
    }

    fun bindAdHolder(containerView: View?, nativeAdController: NativeAdController): AdViewHolder? {
        val style = config ?: return null
        containerView?.let { view ->
            //绑定视图： 根据一定的规则将数据和视图元素进行绑定。
             if(nativeAdController.isRefreshing() && config != null && holder != null) {
                 bindNativeAd(nativeAdController, view)
             } else {
                 holder = AdViewHolder.bind(view, style)
                 bindNativeAd(nativeAdController, view)
             }
        }
        return holder
    }

    private fun trackViewability(containerView: View, nativeAdController: NativeAdController) {
        // A new tracker is made per render call; it fires once, after at least 50 percent of the
        // view stays visible for 1000 ms.
        val tracker = ViewVisibilityTracker(containerView.context)
        tracker.track(containerView, object : ViewabilityListener {
            override fun isRepeatable(): Boolean = false

            override fun getMinVisiblePercent(): Int = 50

            override fun getMinVisibleMillis(): Int = 1000

            override fun onVisibilityChanged(view: View) {}

            override fun onVisible() {
               mOwnerController.getLoader().onAdImpression(nativeAdController)
            }
        })
    }

    private fun bindNativeAd(nativeAdController: NativeAdController, containerView: View) {
        val ad = nativeAdController.getNativeAd() ?: return
        val currentHolder =  holder !!

        // The icon's parent both sizes the primary view by its current width and hosts the
        // replacement; a width read before layout is 0.
        val parent = currentHolder.iconView?.parent as ViewGroup
        val parentWidth = parent.width
        // 设置广告标题
        AdImageLoader.setTextSafely(currentHolder.titleView, ad.adTitle)

        // 设置广告描述
        AdImageLoader.setTextSafely(currentHolder.bodyView, ad.adDescription)

        // 设置CTA按钮文本
        AdImageLoader.setTextSafely(currentHolder.actionView, ad.adCtaText)
        val primaryView = ad.getPrimaryViewOfWidth(
            containerView.context,
            null, // 使用null而不是底层View对象
            parent,
            parentWidth
        )
        // Later rebinds then replace this primary view rather than the original icon.
        ViewReplacer.replaceView(currentHolder.iconView, primaryView)
        currentHolder.iconView = primaryView
        (currentHolder.mediaView as? ImageView)?.apply {
            Picasso.get()
                .load(ad.adIconUrl)
                .into(this)
        }

        // 设置点击事件监听器
        currentHolder.actionView?.setOnClickListener {
            ad.reportAdClickAndOpenLandingPage()
        }

    }

    companion object

}
