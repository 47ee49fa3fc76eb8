package applovin;

import com.lanbelor.ads.AbstractAdPlatformCreator;

/**
 * AppLovin's entry among the creators the Flutter plugin registers. The tree holds AppLovin ad
 * classes but no creator for them; this one registers the platform and is ready at once (the
 * base's startInit), and builds no ad (the base's buildAdapter).
 */
public class ApplovinPlatformCreator extends AbstractAdPlatformCreator {
    /** Chosen only to keep this registration apart from the others; no config chain names it. */
    public static final int PLATFORM_ID = 50050;

    @Override
    public int getPlatformId() {
        return PLATFORM_ID;
    }

    @Override
    public String getName() {
        return "applovin";
    }
}
