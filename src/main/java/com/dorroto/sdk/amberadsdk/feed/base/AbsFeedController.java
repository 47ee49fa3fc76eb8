/*
 * Base for feed controllers: the constructor passes context and feed config to BaseAdController,
 * which may throw AdException, and keeps the given FeedMediaTemplate for subclasses to read.
 */
package com.dorroto.sdk.amberadsdk.feed.base;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.config.FeedAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.excetion.AdException;

public abstract class AbsFeedController extends BaseAdController {
    protected final FeedMediaTemplate template;

    public AbsFeedController(Context context, FeedAdConfig config, FeedMediaTemplate template) throws AdException {
        super(context, config);
        this.template = template;
    }
}
