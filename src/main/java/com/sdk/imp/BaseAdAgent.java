/*
 * Base for ad agents that share a context, placement id and listener given at construction.
 * Subclasses implement loading, binding an Ad, readiness, pause and release, and may override
 * onVisibilityChanged, whose default does nothing.
 */
package com.sdk.imp;

import android.content.Context;
import android.view.View;

import core.AdImpressionAware;

import com.sdk.imp.internal.loader.Ad;

public abstract class BaseAdAgent {
    public Context context;
    public AdImpressionAware adModel;
    public BaseAdListener listener;
    public String placementId;

    public BaseAdAgent(Context context, String placementId, BaseAdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public abstract void load();

    public abstract void bindAd(Ad ad);

    public abstract boolean isReady();

    public abstract void pause();

    public abstract void release();

    public void onVisibilityChanged(boolean visible) {}

    /**
     * Callbacks an agent uses to report view preparation results, clicks, impressions and web view
     * readiness.
     */
    public interface BaseAdListener {

        void onViewPrepared(View adView);

        void onViewPrepareFailed(int errorCode);

        void onAdClick();

        void onImpresssion();

        void onWebViewReady();
    }
}
