package ads.info;

import android.os.Bundle;

import com.lanbelor.ads.AmberAdSdk;

import java.util.Map;

import app.ads.platform.AdPlatform;

/**
 * What the registered platforms report about themselves that the placeholders need: the height
 * of an adaptive banner (the AdMob creator puts it in its extras at start).
 */
public final class AdVersionInfo {
    private static final AdVersionInfo INSTANCE = new AdVersionInfo();

    public static AdVersionInfo getInstance() {
        return INSTANCE;
    }

    /** The adaptive banner height in pixels, 0 when no platform reports one. */
    public int getBannerHeight() {
        int height = 0;
        Map<Integer, AdPlatform> platforms = AmberAdSdk.getInstance().getAdPlatformCreators();
        if (platforms != null) {
            for (AdPlatform platform : platforms.values()) {
                Bundle extras = platform == null ? null : platform.getExtras();
                if (extras != null) {
                    height = Math.max(height, extras.getInt("key_admob_adaptive_ad_size_height", 0));
                }
            }
        }
        return height;
    }
}
