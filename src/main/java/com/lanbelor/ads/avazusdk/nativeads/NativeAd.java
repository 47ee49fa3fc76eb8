/*
 * Public native ad object that passes every call to a NativeAdController created in its
 * constructor. loadAd and destroy send events to the controller's state machine. createAdView,
 * renderAdView and registerViewForInteraction inflate the ad view, fill it and make it clickable.
 * After destroy clears the controller, each of these methods does nothing or returns null.
 */
package com.lanbelor.ads.avazusdk.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.avazusdk.base.AdListener;

import adbase.BaseAd;

import java.util.List;

@Keep
public class NativeAd extends BaseAd {

    private NativeAdController mNativeAdController;

    public NativeAd(Context context, String appId, String placementId, NativeAdViewBinder viewBinder) {
        super(context, appId, placementId);

        // The controller keeps a reference back to this ad, so listener callbacks can pass it as
        // the source.
        mNativeAdController = new NativeAdController(context, this, viewBinder);
    }

    /**
     * 注册需要交互的view
     *
     * @param mainView   广告主view，clickViews为空时为其中的行动按钮添加点击事件
     * @param clickViews 需要添加点击事件的view
     */
    public final void registerViewForInteraction(@NonNull View mainView, @NonNull List<View> clickViews) {
        if (null != mNativeAdController) {
            mNativeAdController.registerClickViews(mainView, clickViews);
        }
    }

    @NonNull
    public final View createAdView(@Nullable ViewGroup viewGroup) {
        // Inflates the layout without filling it, so call renderAdView after the ad has loaded to
        // bind its data.
        return (null == mNativeAdController ? null : mNativeAdController.createView(viewGroup));
    }

    public final void renderAdView(View adView) {
        if (null != mNativeAdController) {
            mNativeAdController.renderView(adView);
        }
    }

    public NativeAdData getNativeAdData() {
        return (null == mNativeAdController ? null : mNativeAdController.getAdData());
    }

    @Override
    public final void setAdListener(AdListener adListener) {
        if (null != mNativeAdController) {
            mNativeAdController.setAdListener(adListener);
        }
    }

    @Override
    public final void loadAd() {
        if (null != mNativeAdController) {
            // Further calls are ignored once the controller has left its initial state.
            mNativeAdController.transition(NativeAdController.EVENT_LOAD_AD);
        }
    }

    @Override
    public final void destroy() {
        if (null != mNativeAdController) {
            // Moves the controller to destroyed before dropping the reference, so a response
            // already in flight does not reach its listener.
            mNativeAdController.transition(NativeAdController.EVENT_DESTROY);
            mNativeAdController = null;
        }
    }

}
