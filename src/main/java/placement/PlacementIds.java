package placement;

import android.text.TextUtils;

/**
 * The Audience Network placement a Facebook ad is built with: the placement of the bid it loads,
 * when it loads one, otherwise the configured placement.
 */
public final class PlacementIds {

    private PlacementIds() {
    }

    public static String resolve(String placementId, String bidPlacementId) {
        return TextUtils.isEmpty(bidPlacementId) ? placementId : bidPlacementId;
    }
}
