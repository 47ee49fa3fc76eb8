package ad.tracking;

/**
 * An ad that keeps its own event tracker (request, fill, impression, click, bid info).
 */
public interface AdLifecycleListener {
    AdEventTracker getEventTracker();
}
