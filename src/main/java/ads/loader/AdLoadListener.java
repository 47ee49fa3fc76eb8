package ads.loader;

/**
 * Notified when ad data has finished loading.
 */
public interface AdLoadListener {

    /**
     * Called by SDK when SDK finished loading ad data.
     */
    void onAdLoaded();
}
