package consent;

import com.lanbelor.ads.AbstractAdPlatformCreator;

/**
 * The consent entry among the creators the Flutter plugin registers: no ad network of its own, so
 * it is ready at once (the base's startInit) and builds no ad (the base's buildAdapter).
 */
public class ConsentPlatformCreator extends AbstractAdPlatformCreator {
    /** Chosen only to keep this registration apart from the others; no config chain names it. */
    public static final int PLATFORM_ID = 50051;

    /** The flag the plugin passes (true); nothing in the tree reads it. */
    public final boolean enabled;

    public ConsentPlatformCreator(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getPlatformId() {
        return PLATFORM_ID;
    }

    @Override
    public String getName() {
        return "consent";
    }
}
