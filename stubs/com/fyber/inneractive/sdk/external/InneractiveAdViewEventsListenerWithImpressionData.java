// Stand-in for Fyber Marketplace's banner events listener (with the impression's price).
package com.fyber.inneractive.sdk.external;

public interface InneractiveAdViewEventsListenerWithImpressionData {
    void onAdImpression(InneractiveAdSpot adSpot);

    void onAdImpression(InneractiveAdSpot adSpot, ImpressionData impressionData);

    void onAdClicked(InneractiveAdSpot adSpot);

    void onAdWillOpenExternalApp(InneractiveAdSpot adSpot);

    void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot);

    void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error);

    void onAdExpanded(InneractiveAdSpot adSpot);

    void onAdResized(InneractiveAdSpot adSpot);

    void onAdCollapsed(InneractiveAdSpot adSpot);
}
