package util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread for the bidding kit's notices.
 */
public final class BackgroundExecutor {
    public static final Executor executor = Executors.newSingleThreadExecutor();

    private BackgroundExecutor() {
    }
}
