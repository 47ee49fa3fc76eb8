// Stand-in for Fyber Marketplace's InneractiveAdSpotManager: creates ad spots; requested spots wait in `requests`.
package com.fyber.inneractive.sdk.external;

import java.util.ArrayList;
import java.util.List;

public class InneractiveAdSpotManager {
    public static final List<InneractiveAdSpot> requests = new ArrayList<>();
    private static final InneractiveAdSpotManager instance = new InneractiveAdSpotManager();

    public static InneractiveAdSpotManager get() {
        return instance;
    }

    public InneractiveAdSpot createSpot() {
        return new InneractiveAdSpot();
    }
}
