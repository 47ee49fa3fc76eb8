package adapter;

import com.lanbelor.ads.AbstractAdPlatformCreator;

/**
 * One of the creators the Flutter plugin registers whose network is not in the tree: ready at
 * once (the base's startInit), builds no ad (the base's buildAdapter).
 */
public class AdapterPlatformCreator extends AbstractAdPlatformCreator {
    /** Chosen only to keep this registration apart from the others; no config chain names it. */
    public static final int PLATFORM_ID = 50054;

    @Override
    public int getPlatformId() {
        return PLATFORM_ID;
    }

    @Override
    public String getName() {
        return "adapter";
    }
}
