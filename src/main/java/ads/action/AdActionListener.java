package ads.action;

import ads.reuse.Ad2;

/**
 * Hears that an ads.listener.AdLoader put a newly loaded ad (the winner of its request) into its
 * pool.
 */
public interface AdActionListener {
    /** Returns true when the listener took the ad for itself. */
    boolean onWinnerAdLoaded(Ad2 ad);
}
