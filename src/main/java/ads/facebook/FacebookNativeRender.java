/*
 * Builds and refreshes the on-screen views for a FacebookNativeAd. createAdView inflates the
 * styled layout. renderAdView binds an AdViewHolder, fills it from the SDK ad through
 * updateNativeAdView and wraps the container's content in an SDK NativeAdLayout; later calls only
 * refresh the contents. registerAdView hands the view and its clickable views to the SDK and
 * starts a visibility tracker that reports the show. The holder and layout persist across calls,
 * and updateNativeAdView stores click and media views on the ad for registerAdView to read.
 */
package ads.facebook;

import app.ads.platform.AdConstants;

import ads.view.AdImageLoader;
import ads.view.AdViewHolder;
import ads.view.AdViewStyle;
import ads.view.ViewReplacer;

import visibility.ViewVisibilityTracker;
import visibility.ViewabilityListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.lanbelor.ads.utils.LogUtils;

import ads.listener.AdInteractionListener;

import java.util.Collections;
import java.util.List;

public class FacebookNativeRender {

	/**
	 * Bound on the first render and reused by refreshes; updateNativeAdView swaps several of its
	 * views for SDK views.
	 */
	public AdViewHolder adHolder = null;
	/**
	 * Created on the first render; it wraps the ad content under id 1012 and is also passed to
	 * AdOptionsView.
	 */
	public com.facebook.ads.NativeAdLayout adLayout = null;
	public AdViewStyle renderInfo;
	public AdInteractionListener listener;

	public FacebookNativeRender(AdViewStyle info, AdInteractionListener l) {
		renderInfo = info;
		listener = l;
	}

	public View createAdView(Context context, ViewGroup container) {
		if (renderInfo == null)
			return null;

		LogUtils.logInfo("FacebookAdRender：createAdView");
		// The container is cleared without a layout request, and inflation uses attachToRoot
		// false, so the caller must add the returned view.
		if (container != null)
			container.removeAllViewsInLayout();

		View adView = LayoutInflater.from(context).inflate(renderInfo.containerId, container, false);
		renderInfo.applyStyle(adView);

		return adView;
	}

	public final void wrapAdView(com.facebook.ads.NativeAdLayout adLayout, View adView) {
		// Only a FrameLayout carrying AdConstants.defaultCode is wrapped: its first child moves
		// into the layout, which is then appended as the frame's last child.
		if(adView instanceof FrameLayout && adView.getId() == AdConstants.defaultCode){
			// Id 1012 lets unwrapAdView find this layout again.
			adLayout.setId(1012);
			ViewGroup container = (FrameLayout) adView;

			View childAd = container.getChildAt(0);
			adLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

			container.removeView(childAd);
			adLayout.addView(childAd);
			container.addView(adLayout);
		} else {
			LogUtils.logWarning("FacebookAdRender：Couldn't add facebook native ad view. Wrapping view not found.");
		}
	}

	public void registerAdView(View adView, List<View> clickableViews, FacebookNativeAd nativeAd) {
		if(adView != null){
			com.facebook.ads.NativeAd ad = nativeAd.getNativeAd();
			if (ad != null) {
				// Clickable views: a non-empty list is used as given; otherwise the single click
				// view set by updateNativeAdView, or the SDK default when there is none.
				if(clickableViews == null || clickableViews.size() == 0){
					if(nativeAd.getClickView() != null) {
						ad.registerViewForInteraction(adView, nativeAd.getMediaView(), nativeAd.getMediaViewIcon(), Collections.singletonList(nativeAd.getClickView()));
					} else {
						ad.registerViewForInteraction(adView, nativeAd.getMediaView(), nativeAd.getMediaViewIcon());
					}
				} else {
					ad.registerViewForInteraction(adView, nativeAd.getMediaView(), nativeAd.getMediaViewIcon(), clickableViews);
				}
			}
			// The tracker starts whenever adView is present, even when the SDK ad is null.
			bindVisibilityTracker(adView, nativeAd);
		}
	}

	public void registerClickableView(View adView, FacebookNativeAd nativeAd) {
		registerAdView(adView, null, nativeAd);
	}

	public final void unwrapAdView(View adView) {
		// Reverses wrapAdView: the wrapped child returns to the index the layout held, so a later
		// render does not nest layouts.
		if(adView instanceof FrameLayout && adView.getId() == AdConstants.defaultCode){
			View childAd = ((ViewGroup)adView).findViewById(1012);
			if(childAd != null){
				int index = ((ViewGroup) adView).indexOfChild(childAd);
				((ViewGroup) adView).removeView(childAd);

				// Only the layout's first child is restored.
				childAd = ((ViewGroup) childAd).getChildAt(0);
				if(childAd != null) {
					((ViewGroup)childAd.getParent()).removeView(childAd);
					((ViewGroup) adView).addView(childAd, index);
				}
			}
		}
	}

	public AdViewHolder renderAdView(View adContainer, FacebookNativeAd nativeAd) {
		if (renderInfo == null) {
			return null;
		}
		if (adContainer != null) {
			// After a successful load with holder and layout already built, only the contents are
			// refreshed; otherwise a new layout is made, any earlier wrap undone, the holder bound
			// and the content wrapped again.
			if (nativeAd.adLoaded && this.adLayout != null && this.adHolder != null) {
				updateNativeAdView(nativeAd, adContainer);
			} else {
				this.adLayout = new com.facebook.ads.NativeAdLayout(adContainer.getContext());
				unwrapAdView(adContainer);

				this.adHolder = AdViewHolder.bind(adContainer, renderInfo);
				// Must follow binding the holder, since the update writes into adHolder and needs
				// adLayout for the options view.
				updateNativeAdView(nativeAd, adContainer);

				wrapAdView(this.adLayout, adContainer);
			}
		}

		// Stays null until a render with a non-null container has bound a holder.
		return adHolder;
	}

	/**
	 * 手动跟踪 View 可见性，达到条件后上报展示
	 * @param container 广告视图
	 * @param ad 广告
	 */
	public void bindVisibilityTracker(View container,final FacebookNativeAd ad){
		// A new tracker is made on each registration; a view at least 50% visible for 1000 ms
		// fires onAdShow once, since isRepeatable is false.
		ViewVisibilityTracker tracker = new ViewVisibilityTracker(container.getContext());
		tracker.track(container, new ViewabilityListener() {
			@Override
			public int getMinVisiblePercent() {
				return 50;
			}

			@Override
			public boolean isRepeatable() {
				return false;
			}

			@Override
			public int getMinVisibleMillis() {
				return 1000;
			}

			@Override
			public void onVisibilityChanged(View view) {

			}

			@Override
			public void onVisible() {
				listener.onAdShow(ad);
			}
		});
	}

	public final void updateNativeAdView(FacebookNativeAd ad, View adContainer) {
		com.facebook.ads.NativeAdBase nativeAd = ad.getNativeAd();
		// With a null SDK ad nothing changes and the holder keeps its views.
		if (nativeAd != null) {
			// Unregister last ad
			nativeAd.unregisterView();

			// Setting the Text
			AdImageLoader.setTextSafely(adHolder.titleView, nativeAd.getAdvertiserName());
			AdImageLoader.setTextSafely(adHolder.bodyView, nativeAd.getAdBodyText());

			AdImageLoader.setTextSafely(adHolder.actionView, nativeAd.getAdCallToAction());

			final MediaView mediaView = new MediaView(adContainer.getContext());
			// The holder's icon slot receives the MediaView that registerAdView later passes to
			// the SDK as the media view.
			ViewReplacer.replaceView(adHolder.iconView, mediaView);
			adHolder.iconView = mediaView;
			ad.setClickView(adHolder.actionView);

			LogUtils.logInfo("FacebookAdRender：updateNativeAdView");
			mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					ViewGroup.LayoutParams params = mediaView.getLayoutParams();
					int width = mediaView.getWidth();
					LogUtils.logInfo("FacebookAdRender：change media view size width:"+width);
					// Height is width / 1.91, so width 382 gives 200; the listener stays until the
					// height exceeds 1, since early layout passes can report width 0.
					params.height = (int)(width / 1.91f);
					mediaView.setLayoutParams(params);

					if(params.height > 1) mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});

			ad.setMediaView(mediaView);

			View adChoi = adHolder.mediaView;
			MediaView mediaIcon = new MediaView(adContainer.getContext());
			// Without a media slot the icon MediaView is still stored on the ad but never placed
			// in the view tree; an ImageView slot is cleared before it is replaced.
			if (adChoi != null) {
				if(adChoi instanceof ImageView){
					((ImageView) adChoi).setImageResource(0);
				}
				ViewReplacer.replaceView(adHolder.mediaView, mediaIcon);
				adHolder.mediaView = mediaIcon;
			}

			ad.setMediaViewIcon(mediaIcon);

			// Needs adLayout, which renderAdView creates before the first update.
			AdOptionsView adOptionsView = new AdOptionsView(adContainer.getContext(), nativeAd, adLayout);
			ViewReplacer.replaceView(adHolder.closeView, adOptionsView);
			adHolder.closeView = adOptionsView;
		}
	}
}
