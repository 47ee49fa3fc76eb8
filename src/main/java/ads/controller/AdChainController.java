/*
 * Base for one ad source in an ordered chain of sources: each controller sits in a shared list and
 * finds its neighbour by its own position in it. It also holds the request it came from, its load
 * and interaction listeners, and an event tracker built from the host's activity. The host
 * supplies the context, the activity and the placement id, which doubles as the chain id. A value
 * listener hears of each change to the raw eCPM before the stored value is replaced. setChain must
 * be called before hasNext or getNext, since both read the list.
 */
package ads.controller;

import ads.adapter.AdHolder;
import ad.base.AdHelper;
import ad.base.CachedAd;
import ads.config.AdConfig;
import ads.info.AdEventCallback;
import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import ads.request.ChainAdRequest;
import ads.reuse.Ad2;
import ads.tracking.AdEventTracker;
import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.NoSuchElementException;

public abstract class AdChainController extends CachedAd implements AdController, AdEventCallback {
    /**
     * Cast from the AdHolder passed to the constructor, so a holder of any other type fails there
     * with ClassCastException.
     */
    public ChainAdRequest host;
    public final AdEventTracker activityHelper;
    public AdLoadListener adListener;
    public AdInteractionListener loader;
    /**
     * Shared by the controllers of one chain; a controller's position comes from indexOf, so the
     * list order decides what getNext returns.
     */
    public List chain;
    public double ratio;
    public ValueChangeListener valueListener;

    public AdChainController(AdHolder adHolder, AdConfig config) {
        super(config);
        host = (ChainAdRequest) adHolder;
        // host must be assigned first, because getActivity reads it while the tracker is built.
        activityHelper = new AdEventTracker(this, getActivity());
    }

    @Override
    public void setAdListener(AdLoadListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public final AdController getNext() {
        // The position is found by equals through indexOf; on the last controller this throws
        // NoSuchElementException rather than returning null.
        if (hasNext()){
            return (AdController) chain.get(chain.indexOf(this)+1);
        }
        throw new NoSuchElementException();
    }

    @Override
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public void setLoader(AdInteractionListener loader) {
        this.loader = loader;
    }

    @Override
    public AdEventTracker getAdInfo() {
        return activityHelper;
    }

    @Override
    public void setRawEcpm(double rawEcpm) {
        // The field is read once, so the null check and the call use the same listener.
        final ValueChangeListener listener = valueListener;
        // The comparison runs before super stores the new value, so the listener gets old then
        // new: stored 1.5 and new 2.0 gives onValueChanged(1.5, 2.0), while setting 2.0 again
        // notifies nobody.
        if (listener != null && rawEcpm != this.rawEcpm){
            listener.onValueChanged(this.rawEcpm,rawEcpm);
        }
        super.setRawEcpm(rawEcpm);
    }

    public final Context getContext() {
        return host.getContext();
    }

    @Override
    public AdHolder getHost() {
        return host;
    }

    @Override
    public String getUniqueChainId() {
        return host.getPlacementId();
    }

    public void setChain(List list) {
        this.chain = list;

    }

    public List getChain() {
        return chain;
    }

    @Override
    public final boolean hasNext() {
        // True while this controller is not the last one; in a chain of one this is 0 < 0, so
        // false.
        return chain.indexOf(this)<chain.size()-1;
    }

    public void setValueListener(ValueChangeListener listener){
        valueListener = listener;
    }

    public static List findOwnerControllers(Ad2 cachedAd){
        final Ad2 controller = cachedAd;
        // Throws ClassCastException if the owner controller is not an AdChainController, and the
        // RuntimeException below if that controller has no chain set.
        AdChainController adController = (AdChainController) AdHelper.getOwnerController(controller);
        final List list = adController.getChain();
        if (list == null){
            throw new RuntimeException("Can not get OwnerControllers.");
        }
        return list;

    }

    public final Activity getActivity() {
        return this.host.getActivity();
    }

    @Override
    public AdLoadListener getAdListener() {
        return this.adListener;
    }

    @Override
    public AdInteractionListener getLoader() {
        return this.loader;
    }

    public interface ValueChangeListener {
        void onValueChanged(double oldValue, double newValue);
    }

    /** Key of the cache this controller's ad is kept in: its format and platform. */
    @Override
    public String getCacheKey() {
        return ads.names.AdFormatNames.getName(getAdTypeId()) + "_" + ads.names.PlatformNames.getName(getAdPlatformId());
    }

    /** The price of this controller's source: its eCPM. */
    @Override
    public double getPrice() {
        return getEcpm();
    }
}
