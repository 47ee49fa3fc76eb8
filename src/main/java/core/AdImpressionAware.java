package core;

/** An ad object whose impression and click the SDK tracks. */
public interface AdImpressionAware {
    /** Where a click on the ad is reported; none unless the ad has one. */
    default String getClickTrackingUrl() {
        return null;
    }
}
