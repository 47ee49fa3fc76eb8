package app.ads.platform;

/**
 * A plug-in that may block ads; the SDK keeps it (AmberAdSdk.setAdBlockPlugin).
 */
public interface AdBlockPlugin {
}
