package ads;

import android.text.TextUtils;

import com.lanbelor.ads.AmberAdSdk;
import com.renrafen.lib.thread.ThreadDispatcher;

import java.util.UUID;

import ad.base.CachedAd;
import bidding.AdPlacement;
import bidding.Bid2;
import bidding.unity.UnityBidder;

/**
 * Runs one Unity bid for an ad: the request goes out on a worker thread under a new auction id,
 * and the outcome comes back on the main thread.
 */
public final class BidManager {

    public interface BidCallback {
        void onFailure(String errMsg);

        void onSuccess(UnityBidder unityBidder, String auctionID, Bid2 bid);
    }

    private BidManager() {
    }

    public static void requestBid(CachedAd ad, BidCallback callback) {
        final String placementId = ad.getEffectiveSdkPlacementId();
        final UnityBidder bidder = (UnityBidder) new UnityBidder.BidderBuilder(ad.getEffectiveSdkAppId(), placementId,
                new AdPlacement(placementId, true, 0, 0, 1, 1), null)
                .setTest(AmberAdSdk.getInstance().isTestAd())
                .build();
        final String auctionId = UUID.randomUUID().toString();
        ThreadDispatcher.postWork(() -> {
            final Bid2 bid = bidder.requestBid(auctionId);
            ThreadDispatcher.postMain(() -> {
                if (bid == null || TextUtils.isEmpty(bid.getPayload())) {
                    callback.onFailure("Unity bid failed: no bid for " + placementId);
                } else {
                    callback.onSuccess(bidder, auctionId, bid);
                }
            });
        });
    }
}
