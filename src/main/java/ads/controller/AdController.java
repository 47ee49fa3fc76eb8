/*
 * Declares the contract of one link in a chain of ad sources: stepping to the next link, loading,
 * and holding its host, listeners, ratio and owning ad.
 */
package ads.controller;

import ads.adapter.AdHolder;
import ads.config.AdConfig;
import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import ads.reuse.Ad2;

public interface AdController extends Ad2 {
    boolean hasNext();
    @Override
    AdConfig getAdConfig();
    void setAdListener(AdLoadListener adLoadListener);
    AdController getNext();
    void loadAd();

    AdHolder getHost();

    void setRatio(double ratio);

    AdLoadListener getAdListener();

    void setOwner(Ad2 cachedAd);

    AdInteractionListener getLoader();

    void setLoader(AdInteractionListener adInteractionListener);

    Ad2 getOwner();
}
