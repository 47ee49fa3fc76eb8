/*
 * Empty abstract base type that NativeAdData extends, declaring no members.
 */
package com.lanbelor.ads.avazusdk.nativeads;

public abstract class AdDataBase {
}
