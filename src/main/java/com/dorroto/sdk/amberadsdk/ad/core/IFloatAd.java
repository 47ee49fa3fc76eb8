/*
 * Contract for a floating ad that is also a window and a resource reference. isAdLoad reports
 * whether it has loaded, and showAd displays it in the given Activity.
 */
package com.dorroto.sdk.amberadsdk.ad.core;

import android.app.Activity;

import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IWindow;

public interface IFloatAd extends IAd, IWindow, IResourceReference {
    boolean isAdLoad();

    void showAd(Activity activity);

}
