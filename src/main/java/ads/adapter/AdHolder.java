/*
 * Contract shared by the ad holders in this package: sizing, readiness, loading with a
 * PreloadRequest callback, access to context and activity, unit and placement ids, and an AdName
 * that labels the ad.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import ads.callback.AdDestroyable;
import ads.preload.PreloadRequest;

public interface AdHolder extends AdDestroyable {

    void setAdSizes(int[] adSizes);
    boolean isReady();

    void load();
    void setCallback(PreloadRequest loadParams);
    PreloadRequest getLoadParams();

    Context getContext();
    Activity getActivity();

    String getAdUnitId();
    String getPlacementId();

    AdName getAdId();

    class AdName {
        public String name;
        public AdHolder owner;

        public AdName(AdHolder owner) {
            this.owner = owner;
        }

        /**
         * Falls back first to the owner's ad unit id and then to "UNKNOWN". The fallback is stored
         * in name, so later calls return it without asking the owner again.
         */
        public String getName() {
            if (TextUtils.isEmpty(name)) {
                name = owner.getAdUnitId();
            }
            if (TextUtils.isEmpty(name)) {
                name = "UNKNOWN";
            }
            return name;
        }

        /**
         * A 120-character name keeps its first 99 characters. Null or empty names are stored as
         * given, so getName falls back again.
         */
        public void setName(String name) {
            this.name = !TextUtils.isEmpty(name) && name.length() > 99 ? name.substring(0, 99) : name;
        }
    }
}
