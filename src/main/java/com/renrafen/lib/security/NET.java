/*
 * Static JNI bridge that signs string arrays and encrypts or decrypts strings, each call keyed by
 * a version number and an app id. Overloads without an app id use a shared static default set
 * through setDefaultId, so that setter should run before those calls. Until it runs, the default
 * is 0.
 */
package com.renrafen.lib.security;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NET {

    static {
        // The native library loads with the class, before any native method below can be called.
        System.loadLibrary("amber_security");
    }

    /**
     * Kept only in source, so the annotation leaves nothing at runtime; its int constants are
     * compile-time values usable as appId arguments.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppId {
        int WALLPAPER = 0;
        int CALLER = 1;
        int EASE = 2;
        int WEATHER_GEO = 3;
        int DAILY_LUCKY = 4;
        int DAILY_NEWS = 5;
        int DAILY_SALE = 6;
        int TRACK_PACK = 7;
        int POLICE_SCANNER = 8;
        int LOCATOR = 9;
    }

    /**
     * The sign, encrypt and decrypt selectors reuse the values 1 and 2 and are passed unchanged to
     * the native calls.
     */
    public static final int SIGN_V1 = 1;
    public static final int SIGN_V2 = 2;

    public static final int ENCRYPT_V1 = 1;
    public static final int ENCRYPT_V2 = 2;

    public static final int DECRYPT_V1 = 1;
    public static final int DECRYPT_V2 = 2;

    public static native String[] getSign(String[] params, int version, int appId);

    public static native String encrypt(String str, int version, int appId, byte[] params);

    public static native String decrypt(String str, int version, int appId);

    public static String encrypt(String str, int version, int appId) {
        // Delegates to the four-argument native encrypt with null extra params.
        return encrypt(str, version, appId, null);
    }

    public static String[] getSign(String[] params, int version) {
        return getSign(params, version, sDefaultId);
    }

    public static String encrypt(String str, int version) {
        return encrypt(str, version, sDefaultId);
    }

    public static String decrypt(String str, int version) {
        return decrypt(str, version, sDefaultId);
    }

    /**
     * Shared default app id for the overloads without appId; as an int field it starts at 0, the
     * same value as AppId.WALLPAPER.
     */
    private static int sDefaultId;


    public static void setDefaultId(int defaultId) {
        sDefaultId = defaultId;
    }
}
