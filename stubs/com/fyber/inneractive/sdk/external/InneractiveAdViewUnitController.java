// Stand-in for Fyber Marketplace's banner unit controller: binds the filled banner into a view; once bound,
// the test drives impression(data) and click().
package com.fyber.inneractive.sdk.external;

import android.view.ViewGroup;

public class InneractiveAdViewUnitController implements InneractiveUnitController {
    InneractiveAdSpot spot;
    private InneractiveAdViewEventsListenerWithImpressionData listener;
    private ViewGroup bound;

    public void setEventsListener(InneractiveAdViewEventsListenerWithImpressionData listener) {
        this.listener = listener;
    }

    public void bindView(ViewGroup view) {
        bound = view;
    }

    public void impression(ImpressionData data) {
        if (bound != null) {
            listener.onAdImpression(spot);
            listener.onAdImpression(spot, data);
        }
    }

    public void click() {
        if (bound != null) {
            listener.onAdClicked(spot);
        }
    }

    public void destroy() {
        bound = null;
    }
}
