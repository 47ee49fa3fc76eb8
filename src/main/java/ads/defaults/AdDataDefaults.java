package ads.defaults;

/**
 * Defaults of the stored ad-config data.
 */
public final class AdDataDefaults {
    /** Update time of an ad config never fetched online. */
    public static final long INIT_TIME = -1L;

    private AdDataDefaults() {
    }
}
