/*
 * Supplies feed ad controllers to the base manager and can reserve space for a feed ad in a host
 * container before one arrives. The base manager calls createAdController for each ad source, and
 * the factory builds each controller with the stored media template. When an ad chain starts,
 * onAdChainBeginRun hands this manager to outer listeners that opt in. addSpaceViewToAdLayout puts
 * a placeholder sized from the same template into a container, then resizes the container once the
 * placeholder has been measured. Cached ads are not used for this ad type.
 */
package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.dorroto.sdk.amberadsdk.helper.FeedSizeMeasure;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.view.AmberPlaceView;

import java.util.List;

public class AmberFeedManagerImpl extends BaseAdManger implements IAmberFeedManager {

    /**
     * The same template goes to every controller built here and to the placeholder, so it must be
     * non-null before addSpaceViewToAdLayout runs, because inflateSpaceView reads its ratio.
     */
    private final FeedMediaTemplate feedTemplate;

    public AmberFeedManagerImpl(Context context, String amberPlacementId, String sdkPlacementId,
                                FeedMediaTemplate template,
                                IAdListener listener) {
        // 7: feed ad type
        super(context, 7, amberPlacementId, sdkPlacementId, listener);
        this.feedTemplate = template;
    }

    @Override
    protected IAdController createAdController(Context context, int amberSdkId,
                                               int platformID,
                                               String sdkPlacementId, AdData data,
                                               IAdListener listener) throws AdException {
        // The listener is cast to IFeedAdListener, so a listener of any other type makes this
        // throw ClassCastException.
        return AdFactory.createFeedAdController(
                context, amberSdkId, platformID, sdkPlacementId, feedTemplate, data,
                (IFeedAdListener) listener);
    }

    @Override
    protected void onAdChainBeginRun(List<AdData> adChain) {
        // Only outer listeners that implement IOnAdChainBeginRunListener are notified. The manager
        // passes itself so the listener can call back into it, for example through
        // addSpaceViewToAdLayout.
        if (mOuterAdListener instanceof IOnAdChainBeginRunListener) {
            ((IOnAdChainBeginRunListener) mOuterAdListener).onAdChainBeginRun(this);
            AmberAdLog.v("inflateSpaceView 且广告链不为空");
        }
    }

    private View inflateSpaceView() {
        // The placeholder fills the container's width and wraps its content height.
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        AmberPlaceView placeView = new AmberPlaceView(mContext);
        // The placeholder's ratio and extra size both come from the template, so its measured size
        // follows the template.
        placeView.setRatio(feedTemplate.ratio);
        placeView.setExtraSize(FeedSizeMeasure.getExtraSize(feedTemplate));
        placeView.setLayoutParams(layoutParams);
        return placeView;
    }

    @Override
    public void addSpaceViewToAdLayout(final ViewGroup adContainer) {
        if (adContainer == null) {
            return;
        }
        final View spaceView = inflateSpaceView();
        if (spaceView == null) {
            return;
        }
        // The container is cleared first so that the placeholder is its only child.
        adContainer.removeAllViews();
        adContainer.addView(spaceView);
        // The resize is posted to run after the placeholder is attached and laid out, so its
        // measured width and height are real values rather than zero.
        spaceView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
                // A container that has no layout params yet is left at its current size.
                if (layoutParams == null) {
                    return;
                }
                // A MATCH_PARENT width is kept. Any other width becomes the placeholder width plus
                // horizontal padding, for example 300 + 16 + 16 = 332 px.
                if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                    layoutParams.width = spaceView.getMeasuredWidth() + adContainer.getPaddingLeft() + adContainer.getPaddingRight();
                }
                // Height is always rewritten, for example a measured height of 200 with 8 px of
                // top and bottom padding gives 216.
                layoutParams.height = spaceView.getMeasuredHeight() + adContainer.getPaddingTop() + adContainer.getPaddingBottom();
                // Setting the params again makes the container request a new layout with the new
                // size.
                adContainer.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * feed广告不使用cache广告
     */
    @Override
    protected final boolean shouldUseCache() {
        return false;
    }

}
