/*
 * Declares an abstract value type for a remote config entry with name, type, url, timestamp and
 * version, plus a builder implemented by RemoteConfigImpl.Builder.
 */
package app.rollout;

public abstract class RemoteConfig {
    /**
     * Built once when the class loads, from AnalyticsReporter.KEYS.
     */
    public static final config.Config DEFAULT = new builders.ConfigBuilder().setKeys(AnalyticsReporter.KEYS).build();

    public abstract String getName();

    public abstract String getType();

    public abstract String getUrl();

    public abstract long getTimestamp();

    public abstract String getVersion();

    /**
     * Returns a new builder on each call.
     */
    public static RemoteConfigBuilder builder() {
        return new RemoteConfigImpl.Builder();
    }

    public abstract static class RemoteConfigBuilder {
        public abstract RemoteConfigBuilder setName(String value);

        public abstract RemoteConfigBuilder setType(String value);

        public abstract RemoteConfigBuilder setUrl(String value);

        public abstract RemoteConfigBuilder setTimestamp(long value);

        public abstract RemoteConfigBuilder setVersion(String value);

        public abstract RemoteConfig build();
    }
}
