// Stand-in for Firebase Remote Config's settings (the minimum fetch interval is kept, not used).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public final long minimumFetchIntervalInSeconds;

    FirebaseRemoteConfigSettings(long seconds) {
        this.minimumFetchIntervalInSeconds = seconds;
    }

    public static class Builder {
        private long seconds;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.seconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(seconds);
        }
    }
}
