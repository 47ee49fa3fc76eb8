/*
 * Base interstitial listener that forwards each ad callback to Dart on a shared channel. Each
 * event is sent as a map tagged with type 0 and this listener's id, so one channel can serve many
 * ads. The loaded ad is kept for later show and readiness checks. Subclasses override callbacks to
 * add work and call super to keep the event.
 */
package ad.flutter.view;

import ads.interstitial.InterstitialAd;
import ads.interstitial.InterstitialAdListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public abstract class ChannelAdListener implements InterstitialAdListener {
     public final MethodChannel channel;

     public final int id;

     /**
      * Null until onAdLoaded; read through getAd.
      */
     public InterstitialAd ad;

     public void onAdLoaded(InterstitialAd ad) {
        this.ad = ad;
        this.sendEvent("onLoaded", new String[0]);
    }

    public void onAdClosed(InterstitialAd ad) {
        this.sendEvent("onClose", new String[0]);
    }

    public void onAdImpression(InterstitialAd ad) {
        this.sendEvent("onImpression", new String[0]);
    }

    public void onError(String errorMsg) {
        this.sendEvent("onError", "error", errorMsg);
    }

    public void onAdRequested(InterstitialAd ad) {
        this.sendEvent("onRequest", new String[0]);
    }

    public void onAdClicked(InterstitialAd ad) {
        this.sendEvent("onClicked", new String[0]);
    }

    public final void sendEvent( String method,
	 String... args){
        Map map = new HashMap();
        map.put("type", 0);
        // The id is the view id that AdCacheManager passes in.
        map.put("id", this.id);
        // Args are key/value pairs, and an odd count drops all of them; for example, ("error",
        // msg) adds error=msg, while a single string adds nothing.
        if (args != null && args.length % 2 == 0) {
            int index = 0;

            // last = length - 1 keeps index + 1 in range; with two args the loop runs once with
            // index 0.
            for(int last = args.length - 1; index < last; index += 2) {
                map.put(args[index], args[index + 1]);
            }
        }

        this.channel.invokeMethod(method, map);
    }


    public InterstitialAd getAd() {
        return this.ad;
    }


    public ChannelAdListener(MethodChannel channel,int id) {
        super();
        this.channel = channel;
        this.id = id;
    }


}
