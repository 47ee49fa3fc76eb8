/*
 * Requests a bid for one bidding participant over HTTP and later reports the auction outcome
 * through a notifier kept per auction. The nested Builder carries the request settings, and
 * build() wraps it in a bidder. requestBid registers a notifier under the auction id, turns the
 * Builder into a JSON payload, posts it to the configured bid URL and hands the parsed bid to that
 * notifier. notifyDisplayWinner then looks up the same notifier by auction id, so it has something
 * to send only after requestBid ran for that id.
 */
package com.applovin.biddingkit.applovin;

import androidx.annotation.Nullable;

import com.applovin.biddingkit.bidders.Bidder;
import com.applovin.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.applovin.biddingkit.bridge.BiddingKit;
import com.applovin.biddingkit.gen.AppLovinAdFormat;
import com.applovin.biddingkit.gen.Bid;
import com.applovin.biddingkit.gen.FBAdBidAuctionType;
import com.applovin.biddingkit.http.client.HttpResponse;
import com.applovin.biddingkit.http.util.RequestSender;
import com.applovin.biddingkit.logging.BkLog;
import com.applovin.biddingkit.utils.Utils;
import com.applovin.biddingkit.waterfall.Waterfall;
import com.applovin.biddingkit.waterfall.WaterfallEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppLovinBidder implements InternalAuctionBidderWithNotifier {

  private static final String TAG = AppLovinBidder.class.getSimpleName();

  public static String NAME = "APPLOVIN_BIDDER";

  /**
   * Shared by every auction this bidder runs; getPayload writes the current auction id into it, so
   * it holds the id of the latest request.
   */
  protected final Builder mBidderData;
  private final ApplovinConfig mConfiguration;
  /**
   * Keyed by auction id; each single put or get is synchronized by the wrapper map.
   */
  private Map<String, ApplovinNotifier> mNotifiers;

  private AppLovinBidder(Builder builder) {
    this.mBidderData = builder;
    this.mNotifiers = Collections.synchronizedMap(new HashMap<String, ApplovinNotifier>());
    this.mConfiguration = new ApplovinConfig(BiddingKit.getConfiguration());
  }

  @Override
  public Bid requestBid(String auctionId) {

    // Registered before the network call, so a winner notification for this id finds a notifier
    // even while the bid is pending; until setBid runs, that notifier builds no URL.
    this.mNotifiers.put(auctionId, new ApplovinNotifier());

    // Passed to the bid builder, which logs elapsed time: a start at 1000 and a parse at 1250 logs
    // 250ms.
    long startRequestTime = System.currentTimeMillis();
    HttpResponse httpResponse =
        RequestSender.post(mConfiguration.getBidUrl(), mBidderData.getTimeoutMS(), getPayload(auctionId).toString());

    // Null when there is no response or the body is empty; the null is still stored in the
    // notifier and returned.
    ApplovinBid bid = ApplovinBidBuilder.get(httpResponse, startRequestTime);

    // Guards against the entry being absent; the bid is returned either way.
    if (this.mNotifiers.containsKey(auctionId)) {
      this.mNotifiers.get(auctionId).setBid(bid);
    } else {
      BkLog.d(TAG, "Failed to find bidder in notifiers list");
    }
    return bid;
  }

  @Override
  public void notifyDisplayWinner(
        String impressionId, @Nullable WaterfallEntry winner, String auctionId) {

    // Without a winner entry there is no price or bidder name to put in a URL, so nothing is sent.
    if (winner == null) {
      BkLog.e(TAG, "Received null winner entry to notify in display winner");
      return;
    }

    ApplovinNotifier notifier = mNotifiers.get(auctionId);
    if (notifier != null) {
      notifier.notifyDisplayWinner(impressionId, winner);
    } else {
      BkLog.e(TAG, "Applovin Bidder did not get to initialize notifier", new Throwable());
    }
  }

  @Override
  public String getBidderName() {
    return NAME;
  }

  @Override
  public void notifyBidderWinner(
        String impressionId, @Nullable Waterfall winners, String auctionId) {
    // Not implemented.
  }

  @Override
  public JSONObject getPayload(String auctionId) {
    // Writes into the shared builder before serializing, so the payload's "id" field is this
    // auction id.
    mBidderData.setAuctionId(auctionId);
    return ApplovinBidderPayloadBuilder.getPayload(mBidderData);
  }

  public static class Builder {

    /**
     * Sent as the impression id in every payload, whatever the auction.
     */
    protected final static String IMPRESSION_ID = "AppLovin Ad Impression";

    /**
     * Fixed to first price; no setter changes it.
     */
    private final FBAdBidAuctionType mAuctionType = FBAdBidAuctionType.FIRST_PRICE;

    private String mAppId;
    private String mPlatformId;
    private AppLovinAdFormat mAdFormat;
    private String mBidToken;
    /**
     * Read from the global setting when the Builder is created, so later global changes do not
     * reach it unless setTimeoutMs is called. It is used both as the HTTP timeout and as tmax in
     * the payload.
     */
    private int mTimeoutMs = BiddingKit.getGlobalTimeoutMs();
    private boolean mCoppa;
    private boolean mTestMode;
    private String mAuctionId;

    public Builder(String appId, String platId, AppLovinAdFormat adFormat, String bidToken) {
      this.mAppId = appId;
      this.mPlatformId = platId;
      this.mAdFormat = adFormat;
      this.mBidToken = bidToken;
    }

    public Bidder build() {
      return new AppLovinBidder(this);
    }

    public AppLovinAdFormat getAdFormat() {
      return mAdFormat;
    }


    public String getAppId() {
      return mAppId;
    }

    public String getAuctionId() {
      return mAuctionId;
    }

    public FBAdBidAuctionType getAuctionType() {
      return mAuctionType;
    }

    public String getBidToken() {
      return mBidToken;
    }

    public boolean getCoppa() {
      return mCoppa;
    }

    public String getImpressionId() {
      return IMPRESSION_ID;
    }

    /**
     * Evaluated from the app context on each call rather than stored.
     */
    public boolean getLmt() {
      return Utils.getLimitAdTrackingEnabled(BiddingKit.getAppContext());
    }

    public String getPlatformId() {
      return mPlatformId;
    }

    public boolean getTestMode() {
      return mTestMode;
    }

    public int getTimeoutMS() {
      return mTimeoutMs;
    }

    public Builder setAuctionId(String auctionId) {
      this.mAuctionId = auctionId;
      return this;
    }

    public Builder setCoppa(boolean coppa) {
      this.mCoppa = coppa;
      return this;
    }

    public Builder setTestMode(boolean testMode) {
      this.mTestMode = testMode;
      return this;
    }

    public Builder setTimeoutMs(int timeoutMs) {
      this.mTimeoutMs = timeoutMs;
      return this;
    }
  }

}
