package com.lanbelor.ads.avazusdk.base;

/**
 * An ad of the Landavik SDK (banner view, native or interstitial), as handed to its AdListener.
 */
public interface Ad {
}
