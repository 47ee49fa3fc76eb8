/*
 * Wraps a caller's AmberFloatAdListener so it can be used where an IFloatAdListener is expected.
 * Each callback first reports the event to GlobalAdListenerDispatcher with its own numeric code
 * and the same ad or error. It then forwards that argument to the wrapped listener, if one exists.
 * A null listener is allowed, and global dispatch still happens for every event.
 */
package com.dorroto.sdk.amberadsdk.manager.listenertranformer;

import com.dorroto.sdk.amberadsdk.GlobalAdListenerDispatcher;
import com.dorroto.sdk.amberadsdk.ad.core.IFloatAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFloatAdListener;
import com.dorroto.sdk.amberadsdk.float_.base.AmberFloatAdListener;

/**
 * 将外部传入的 AmberFloatAdListener 包装为 IFloatAdListener
 */
public class FloatAdListenerTransformer implements IFloatAdListener<IFloatAd> {

    /**
     * May be null, so every callback checks it before forwarding.
     */
    private AmberFloatAdListener mListener;

    public FloatAdListenerTransformer(AmberFloatAdListener listener) {
        mListener = listener;
    }

    @Override
    public void onAdRequest(IFloatAd ad) {
        // Global dispatch runs before the caller's listener, so global observers still see the
        // event even if the caller's listener throws.
        GlobalAdListenerDispatcher.dispatchOnMethodName(this,
                11, ad);
        if (null != mListener) {
            mListener.onAdRequest(ad);
        }
    }

    @Override
    public void onAdLoadSuccess(IFloatAd ad) {
        GlobalAdListenerDispatcher.dispatchOnMethodName(this,
                12, ad);
        if (null != mListener) {
            mListener.onAdLoadSuccess(ad);
        }
    }

    @Override
    public void onAdLoadFailure(AdError error) {
        // On failure the AdError is dispatched in place of the ad, and the caller receives that
        // same object.
        GlobalAdListenerDispatcher.dispatchOnMethodName(this,
                13, error);
        if (null != mListener) {
            mListener.onAdLoadFailure(error);
        }
    }

    @Override
    public void onAdShow(IFloatAd ad) {
        GlobalAdListenerDispatcher.dispatchOnMethodName(this,
                14, ad);
        if (null != mListener) {
            mListener.onAdShow(ad);
        }
    }

    @Override
    public void onAdClick(IFloatAd ad) {
        GlobalAdListenerDispatcher.dispatchOnMethodName(this,
                15, ad);
        if (null != mListener) {
            mListener.onAdClick(ad);
        }
    }

    @Override
    public void onAdClosed(IFloatAd ad) {
        GlobalAdListenerDispatcher.dispatchOnMethodName(this,
                16, ad);
        if (null != mListener) {
            mListener.onAdClosed(ad);
        }
    }
}
