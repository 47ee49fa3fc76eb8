// Stand-in for the Facebook SDK's AppLinkData (deferred deep links): the deferred link is what a
// test or the start sets in `deferred`; fetching hands it over once, as Facebook would.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static volatile Uri deferred;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        Uri uri = deferred;
        deferred = null;
        handler.onDeferredAppLinkDataFetched(uri == null ? null : new AppLinkData(uri));
    }
}
