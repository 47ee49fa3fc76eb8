package ads.options;

/**
 * Per-format options given to the SDK at start-up (InitialConfig) and to the ad factory.
 */
public interface NativeConfig {
}
