/*
 * Builds a config with only the shared fields; unlike its siblings, it leaves adTypeId at 0 until
 * the caller sets it.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

public class SimpleAdConfig extends BaseAdConfig {

    private SimpleAdConfig(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, SimpleAdConfig> {

        @Override public SimpleAdConfig build() {
            return new SimpleAdConfig(this);
        }
    }
}
