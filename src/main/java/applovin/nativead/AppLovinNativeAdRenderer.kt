/*
 * Builds the MAX native ad view for AppLovinNativeAd and starts show tracking. createAdView
 * inflates the configured layout, binds an AdViewHolder, swaps two slots for FrameLayouts and
 * wraps the container in a MaxNativeAdView, keeping both holder and view. registerAdView relies on
 * that stored state: it has the loader render loadedAd into the view, then sizes the media slot on
 * layout. renderAd and renderAdWithList only attach visibility tracking that reports a show to the
 * owner controller's loader.
 */
package applovin.nativead

import ads.controller.AdController
import ads.view.AdViewHolder
import ads.view.AdViewStyle
import ads.view.ViewReplacer
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.lanbelor.ads.utils.LogUtils
import visibility.ViewVisibilityTracker
import visibility.ViewabilityListener

class AppLovinNativeAdRenderer(
    private val viewBinder: AdViewStyle,
    private val ownerController: AdController,
    private val nativeAd: AppLovinNativeAd,
) {
    /**
     * Set by createAdView and replaced on each call; registerAdView renders into whichever view is
     * current.
     */
    private var adView: com.applovin.mediation.nativeAds.MaxNativeAdView? = null
    private var viewHolder: AdViewHolder? = null

    fun createAdView(context: Context, parent: ViewGroup?): View {
        LogUtils.logFine("AppLovinAdRender==>createAdView")
        parent?.removeAllViewsInLayout()
        // attachToRoot is false, so parent only supplies layout params and the root comes back
        // unattached.
        val rootView = LayoutInflater.from(context).inflate(viewBinder.containerId, parent, false)
        viewBinder.applyStyle(rootView)
        val holder = AdViewHolder.bind(rootView, viewBinder)
        viewHolder = holder
        // holder!! throws NullPointerException if AdViewHolder.bind returned null.
        return buildAdView(holder!!, rootView.context).also { adView = it }
    }

    fun buildAdView(holder: AdViewHolder, context: Context): com.applovin.mediation.nativeAds.MaxNativeAdView {
        // The media and options slots are bound as view groups, so replace them with FrameLayouts
        val innerView = FrameLayout(context)
        ViewReplacer.replaceView(holder.iconView, innerView)
        // The holder field is updated so later reads, including applyMediaAspectRatio, see the
        // FrameLayout rather than the inflated view.
        holder.iconView = innerView

        val optionsContainer = FrameLayout(context)
        ViewReplacer.replaceView(holder.closeView, optionsContainer)
        holder.closeView = optionsContainer

        // Ids come from toViewId, so a slot with no view is bound as View.NO_ID.
        val applovinViewBinder = com.applovin.mediation.nativeAds.MaxNativeAdViewBinder.Builder(holder.container)
            .setTitleTextViewId(holder.titleView.toViewId())
            .setBodyTextViewId(holder.bodyView.toViewId())
            .setIconImageViewId(holder.mediaView.toViewId())
            .setMediaContentViewGroupId(holder.iconView.toViewId())
            .setCallToActionButtonId(holder.actionView.toViewId())
            .setOptionsContentViewGroupId(holder.closeView.toViewId())
            .build()

        return com.applovin.mediation.nativeAds.MaxNativeAdView(applovinViewBinder, context)
    }

    fun renderAd(target: View?, focusOwner: AppLovinNativeAd) {
        renderAdWithList(target, null, focusOwner)
    }

    fun renderAdWithList(target: View?, unused: List<*>?, focusOwner: AppLovinNativeAd) {
        // The clickable list is ignored, and a null target gets no tracking.
        target?.let {
            setupInteractionGuard(it, focusOwner)
        }
    }

    fun registerAdView(target: View?, focusOwner: AppLovinNativeAd): AdViewHolder? {
        nativeAd.adLoader?.render(adView, nativeAd.loadedAd)
        applyMediaAspectRatio()
        return viewHolder
    }

    fun applyMediaAspectRatio() {
        viewHolder?.iconView?.let { mediaView ->
            mediaView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val params = mediaView.layoutParams
                    val width = mediaView.width
                    LogUtils.logFine("AppLovinAdRender==>change media view size width:$width")
                    // Height is width / 1.91 truncated, e.g. a width of 382 gives 200. The
                    // listener stays registered while the height is 1 or less, such as before the
                    // view has a width, and removes itself once the height reaches 2 or more.
                    params.height = (width / 1.91).toInt()
                    mediaView.layoutParams = params
                    if (params.height > 1) {
                        mediaView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    fun setupInteractionGuard(targetView: View, focusOwner: AppLovinNativeAd) {
        // A new tracker is made on each call, so calling renderAd twice on one view tracks it
        // twice. The listener returns 50 and 1000 as its minimum percent and milliseconds, and
        // passes focusOwner, not the view, to onAdShow.
        val visibilityTracker = ViewVisibilityTracker(targetView.context)
        visibilityTracker.track(targetView, object : ViewabilityListener {
            override fun getMinVisiblePercent(): Int {
                return 50
            }

            override fun getMinVisibleMillis(): Int {
                return 1000
            }

            override fun onVisibilityChanged(view: View) {
            }

            override fun onVisible() {
                ownerController.loader.onAdShow(focusOwner)
            }

            override fun isRepeatable(): Boolean {
                return false
            }
        })
    }

    private companion object {
        private fun View?.toViewId(): Int {
            // A null view yields View.NO_ID instead of throwing.
            return this?.id ?: View.NO_ID
        }
    }
}
