/*
 * Runs a bid in two async steps: the token provider is asked for a bid token, and its callback
 * hands the token to fetchBidAsync, which runs fetchBid on a shared executor. fetchBid builds an
 * interstitial bidder for the app's package on Android and requests a bid under a fresh random id.
 * It calls onBid only for a non-null bid with a positive price and a non-empty payload; every
 * other case reaches onError with a reason. The class is abstract and has only static members.
 */
package app.applovin.bidding;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.applovin.biddingkit.applovin.AppLovinBidder;
import com.applovin.biddingkit.gen.AppLovinAdFormat;
import com.applovin.biddingkit.gen.Bid;
import com.applovin.biddingkit.utils.MultiAsyncTaskExecutor;
import com.applovin.biddingkit.utils.RandomString;

import bidding.token.BidTokenProvider;

public abstract class AppLovinBidding {
    public interface BidCallback {
        void onError(String error);
        void onBid(AppLovinBidder bidder, String bidHeader, Bid bid);
    }

    public static void requestBidToken(BidRequest bidRequest, BidCallback callback) {
        // The token arrives as an Object and is cast to String before use.
        BidTokenProvider.getInstance().requestToken(
                s -> AppLovinBidding.fetchBidAsync(callback, bidRequest, (String) s));
    }

    public static void fetchBid(BidRequest bidRequest, String bidToken, BidCallback callback) {
        bidRequest.getTokenState().reset();
        Context ctx = GlobalConfig.getInstance().getGlobalContext();

        // Make a bid request for an interstitial ad
        AppLovinBidder bidder = (AppLovinBidder) new AppLovinBidder.Builder(ctx.getPackageName(), "Android", AppLovinAdFormat.INTERSTITIAL, bidToken).build();

        // Generate a unique id for this request.
        String requestId = RandomString.get();
        Bid bid = bidder.requestBid(requestId);

        // Make sure we got a valid bid!
        if (bid != null && bid.getPrice() > 0 && !TextUtils.isEmpty(bid.getPayload())) {
            // The random request id is passed on as the bid header.
            callback.onBid(bidder, requestId, bid);
            return;
        }

        if (bid == null) {
            callback.onError("applovin bid is null");
        } else if (bid.getPrice() <= 0) {
            callback.onError("applovin bid price is not greater than 0");
        } else if (TextUtils.isEmpty(bid.getPayload())) {
            callback.onError("applovin bid payload is null");
        } else {
            callback.onError("applovin bid is invalid");
        }
    }

    public static void fetchBidAsync(BidCallback callback, BidRequest bidRequest, String bidToken) {
        // An empty or null token fails at once on the calling thread, without using the executor.
        if (TextUtils.isEmpty(bidToken)) {
            callback.onError("bidToken is null");
        } else {
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() ->
                    fetchBid(bidRequest, bidToken, callback));
        }
    }
}
