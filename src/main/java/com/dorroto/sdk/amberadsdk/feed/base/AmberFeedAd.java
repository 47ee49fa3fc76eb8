/*
 * Abstract feed ad that joins AbstractAd, built from a context and a feed config, with the IFeedAd
 * contract; it adds no state or behaviour.
 */
package com.dorroto.sdk.amberadsdk.feed.base;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.FeedAdConfig;
import com.dorroto.sdk.amberadsdk.ad.core.IFeedAd;

public abstract class AmberFeedAd extends AbstractAd implements IFeedAd {

    public AmberFeedAd(Context context, FeedAdConfig config) {
        super(context, config);
    }
}
