package ads.names;

import java.util.Map;

import app.ads.platform.AdPlatform;

import com.lanbelor.ads.AmberAdSdk;

/**
 * Name of an ad platform id: the name its registered creator gives, else the id itself.
 */
public final class PlatformNames {
    private PlatformNames() {
    }

    public static String getName(int platformId) {
        AmberAdSdk sdk = AmberAdSdk.getInstance();
        Map<Integer, AdPlatform> creators = sdk == null ? null : sdk.getAdPlatformCreators();
        AdPlatform platform = creators == null ? null : creators.get(platformId);
        return platform != null ? platform.getName() : String.valueOf(platformId);
    }
}
