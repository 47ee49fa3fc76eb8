/*
 * Renders a Facebook native ad into the layout described by the view binder. createAdView inflates
 * that layout, and renderAdView fills it with the ad's data; on a first render it also wraps the
 * wrapper view's child in a NativeAdLayout. prepare then registers views for clicks and starts
 * impression tracking. The view holder and NativeAdLayout are kept between calls, so a refreshed
 * ad only swaps its data into the existing views. updateAdData stores the new media, icon and
 * action views on the ad, and prepare reads them back, so renderAdView has to run before prepare.
 */
package com.dorroto.sdk.amberadsdk.facebook.native_;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorroto.sdk.amberadsdk.Constant;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;
import com.dorroto.sdk.amberadsdk.natived.base.AmberAdRender;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeRendererHelper;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.natived.helper.ViewHolderHelper;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.Collections;
import java.util.List;

class FacebookAdRender implements AmberAdRender<FacebookNativeAd> {

  private static final String TAG = "FacebookAdRender：";
  private AmberViewBinder mViewBinder;
  private INativeAdListener listener;

  /**
   * Both stay null until the first full render. Once both are set, a refreshed ad can reuse them
   * instead of rebuilding the tree.
   */
  private AmberNativeViewHolder viewHolder = null;
  private NativeAdLayout mNativeAdLayout = null;
  /**
   * A fixed id lets removeFacebookNativeAdView find the wrapper from an earlier render with
   * findViewById.
   */
  private static final int ID_FACEBOOK_NATIVE_VIEW = 1012;

  FacebookAdRender(AmberViewBinder viewBinder,INativeAdListener listener) {
    this.mViewBinder = viewBinder;
    this.listener = listener;
  }

  @Override
  public View createAdView(Context context, ViewGroup parent) {
    if (mViewBinder == null) {
      return null;
    }
    AmberAdLog.v(TAG + "createAdView");
    if (parent != null) {
      // The parent's old children are cleared without a layout pass. Inflating with attachToRoot
      // false leaves it to the caller to add the returned view.
      parent.removeAllViewsInLayout();
    }
    View view = LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
    mViewBinder.updateLayout(view);
    return view;
  }

  @Override
  public AmberNativeViewHolder renderAdView(View view, FacebookNativeAd ad) {
    if (mViewBinder == null) {
      return null;
    }
    if (view != null) {
      // The refresh path is taken only when an earlier full render built the layout and holder. A
      // refreshed ad on a renderer that has never rendered still takes the full-rebuild branch.
      if (ad.isRefreshAd() && mNativeAdLayout != null && viewHolder != null) {
        updateAdData(ad, view);
      } else {
        mNativeAdLayout = new NativeAdLayout(view.getContext());
        // Any earlier NativeAdLayout is unwrapped first. The holder then binds to the restored
        // tree, and the insert step does not nest a second wrapper.
        removeFacebookNativeAdView(view);
        viewHolder = AmberNativeViewHolder.fromViewBinder(view, mViewBinder);
        updateAdData(ad, view);
        insertFacebookNativeAdView(mNativeAdLayout, view);
      }
    }
    // When view is null, the holder from the previous render is returned, which is null if nothing
    // has rendered yet.
    return viewHolder;
  }

  private void updateAdData(FacebookNativeAd ad, View view) {
    NativeAd nativeAd = ad.getNativeAd();
    if (nativeAd != null) {
      // Drops the click registration from any earlier prepare before the views it used are
      // replaced.
      nativeAd.unregisterView();
      AmberNativeRendererHelper
          .addTextView(viewHolder.mTitleView, nativeAd.getAdvertiserName());
      AmberNativeRendererHelper
          .addTextView(viewHolder.mDescriptionView, nativeAd.getAdBodyText());
      AmberNativeRendererHelper
          .addTextView(viewHolder.mCallToActionView, nativeAd.getAdCallToAction());
      final MediaView mediaView = new MediaView(view.getContext());
      // The holder's field now points at the MediaView, so the next refresh replaces that
      // MediaView in turn.
      ViewHolderHelper.toReplaceView(viewHolder.mMainImageView, mediaView);
      viewHolder.mMainImageView = mediaView;
      ad.setActionButton(viewHolder.mCallToActionView);
      AmberAdLog.v(TAG + "updateNativeAdView");
      // Once laid out, the height is set from the width at 1.91:1; for example, a width of 382
      // gives a height of 200. The listener stays attached while the truncated height is 1 or
      // less, so a width of 3 keeps it and a width of 4 (height 2) removes it.
      mediaView.getViewTreeObserver()
          .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
              int width = mediaView.getWidth();
              AmberAdLog.v(TAG + "change media view size width:" + width);
              layoutParams.height = (int) (width / 1.91f);
              mediaView.setLayoutParams(layoutParams);
              if (layoutParams.height > 1) {
                mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
            }
          });
      ad.setMediaView(mediaView);
      // An icon MediaView is handed to the ad even when the holder has no icon slot, so prepare
      // always passes one to registerViewForInteraction.
      final MediaView iconView = new MediaView(view.getContext());
      if (viewHolder.mIconImageView != null) {
        if (viewHolder.mIconImageView instanceof ImageView) {
          ((ImageView) viewHolder.mIconImageView).setImageResource(0);
        }
        ViewHolderHelper.toReplaceView(viewHolder.mIconImageView, iconView);
        viewHolder.mIconImageView = iconView;
      }
      ad.setAdIconView(iconView);
      // On the refresh path this uses the NativeAdLayout built during the first full render.
      AdOptionsView adOptionsView =
          new AdOptionsView(view.getContext(), nativeAd, mNativeAdLayout);
      ViewHolderHelper.toReplaceView(viewHolder.mAdChoicesImageView, adOptionsView);
      viewHolder.mAdChoicesImageView = adOptionsView;
    }
  }

  /**
   * Insert facebook native view to parent wrapping view.
   *
   * @param nativeAdLayout facebook native view
   * @param parent parent wrapping view
   */
  private void insertFacebookNativeAdView(NativeAdLayout nativeAdLayout, View parent) {
    // Wrapping happens only for a FrameLayout carrying the wrapper id. Its first child moves into
    // the NativeAdLayout, which takes its place and fills the parent. Any other view is left
    // unwrapped and only a warning is logged.
    if (parent instanceof FrameLayout && parent.getId() == Constant.WRAPPER_VIEW_ID) {
      nativeAdLayout.setId(ID_FACEBOOK_NATIVE_VIEW);
      FrameLayout mParent = (FrameLayout) parent;
      View adChildView = mParent.getChildAt(0);
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      nativeAdLayout.setLayoutParams(layoutParams);

      mParent.removeView(adChildView);
      nativeAdLayout.addView(adChildView);
      mParent.addView(nativeAdLayout);
    } else {
      AmberAdLog.w(TAG + "Couldn't add facebook native ad view. Wrapping view not found.");
    }
  }

  /**
   * Remove facebook native view from parent wrapping view.
   *
   * @param parent parent wrapping view
   */
  private void removeFacebookNativeAdView(View parent) {
    if (parent instanceof FrameLayout && parent.getId() == Constant.WRAPPER_VIEW_ID) {
      View nativeAdView = parent.findViewById(ID_FACEBOOK_NATIVE_VIEW);
      if (nativeAdView != null) {
        ViewGroup mParent = (ViewGroup) parent;
        // The index is kept so the unwrapped child returns to the wrapper's old position.
        int index = mParent.indexOfChild(nativeAdView);
        mParent.removeView(nativeAdView);
        ViewGroup nativeAdLayout = (ViewGroup) nativeAdView;
        View adChildView = nativeAdLayout.getChildAt(0);
        if (adChildView != null) {
          nativeAdLayout.removeView(adChildView);
          mParent.addView(adChildView, index);
        }
      }
    }
  }

  @Override
  public void prepare(View view, FacebookNativeAd ad) {
    prepare(view, null, ad);
  }

  @Override
  public void prepare(View view, List<View> adViews, FacebookNativeAd ad) {
    if (view != null) {
      NativeAd nativeAd = ad.getNativeAd();
      if (nativeAd != null) {
        // With no click views given, the action button becomes the only listed clickable view if
        // one was set; otherwise the overload without a list is used.
        if (adViews == null || adViews.size() == 0) {
          if (ad.getActionButton() != null) {
            nativeAd.registerViewForInteraction(view, ad.getMediaView(), ad.getAdIconView(),
                Collections.singletonList(ad.getActionButton()));
          } else {
            nativeAd.registerViewForInteraction(view, ad.getMediaView(), ad.getAdIconView());
          }
        } else {
          nativeAd.registerViewForInteraction(view, ad.getMediaView(), ad.getAdIconView(), adViews);
        }
      }
      // Impression tracking starts on every prepare with a non-null view, whether or not the
      // NativeAd is present.
      setRecordImpression(view, ad);
    }
  }

  @Override
  public void setViewBinder(AmberViewBinder mViewBinder) {
    this.mViewBinder = mViewBinder;
  }

  /***
   * Record the impression stat event.
   */
  @Override
  public void setRecordImpression(View contentView, final FacebookNativeAd nativeAd) {
    // Each call makes a new tracker. The thresholds are 50 for the percentage viewed and 1000 for
    // the time viewed. Recording an impression forwards the ad to the listener's onAdShow.
    AmberImpressionTracker tracker = new AmberImpressionTracker(contentView.getContext());
    tracker.addView(contentView, new AmberImpressionInterface() {
      @Override
      public void setImpressionRecorded() {
        listener.onAdShow(nativeAd);
      }

      @Override
      public boolean isImpressionRecorded() {
        return false;
      }

      @Override
      public void recordImpression(View view) {
      }

      @Override
      public int getImpressionMinPercentageViewed() {
        return 50;
      }

      @Override
      public int getImpressionMinTimeViewed() {
        return 1000;
      }
    });
  }
}
