// Stand-in for Firebase Remote Config's value: a string and where it came from.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public int getSource() {
        return source;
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
        String v = value.trim().toLowerCase();
        if (v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on")) {
            return true;
        }
        if (v.isEmpty() || v.equals("false") || v.equals("0") || v.equals("no") || v.equals("off")) {
            return false;
        }
        throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
    }
}
