package ads.config;

/**
 * The configuration one ad of a chain is built from: its step in the chain, format, platform and
 * load method, the app's and the network's ids (with test ids), and the configured eCPM.
 */
public class AdConfig {
    public int adStep;
    public int adTypeId;
    public int adPlatformId;
    public int originLoadMethod;
    public int transformedLoadMethod;
    public String amberAppId;
    public String amberPlacementId;
    public String sdkAppId;
    public String sdkPlacementId;
    public String sdkTestAppId;
    public String sdkTestPlacementId;
    public double ecpm;
    /** Id of the config the chain came from (reported as conf_id). */
    public String confId;
    /** The load parameters the request was given (AdHolder.setCallback). */
    public ads.preload.PreloadRequest loadParams;
    /** The source's own data, e.g. the FlowAdData of a house ad. */
    public Object originAdData;
    /** The style of the configured ad (AdData adStyle); the top-value key is platform-style. */
    public int adStyle;
    /** Test mode of a forced test config (AdData's TestForceConfig): the load result is altered as below. */
    public boolean testMode;
    public long forceLoadSuccessDelay;
    public boolean forceLoadSuccess2Failure;
}
