// Stand-in for the Facebook Bidding Kit's global setup: keeps the application context and the debug flag.
package com.facebook.biddingkit.bridge;

import android.content.Context;

public final class BiddingKit {
    private static Context appContext;
    private static boolean debugBuild;

    private BiddingKit() {
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }
}
