// Stand-in for Firebase Remote Config's value: the text the stand-in FirebaseRemoteConfig holds.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value == null ? "" : value;
    }

    public String asString() {
        return value;
    }

    public long asLong() {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double asDouble() {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public boolean asBoolean() {
        return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }
}
