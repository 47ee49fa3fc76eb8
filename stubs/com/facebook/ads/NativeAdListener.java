// Stand-in for Meta Audience Network's NativeAdListener: adds the native ad's media being downloaded.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
