/*
 * Implements the Bidder contract for Unity: requestBid posts a request built from a shared
 * BidderBuilder to the configured URL, and the notify methods later report the auction outcome for
 * the same ad unit. Each ad unit gets a UnityNotifier in a synchronized map when a bid is
 * requested. The parsed bid is attached to that notifier so it can fill in the win and loss URLs.
 * A notify call for an ad unit that never requested a bid only logs an error.
 */
package bidding.unity;

import com.unity.biddingkit.gen.FBAdBidAuctionType;

import auction.AuctionEntry;
import bidder.Bidder;
import bidding.AdPlacement;
import bidding.Bid2;
import logging.Logger2;
import network.HttpClient;
import sdk.SdkConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class UnityBidder implements Bidder {

  public static String BIDDER_NAME = "UNITY_BIDDER";

  /**
   * Holds settings shared by every request of the bidder it builds. The bidder keeps this same
   * instance, so later changes to the request token and the sequence counter show up in later
   * payloads.
   */
  public static class BidderBuilder {
    public AdPlacement impression;
    public boolean testMode;
    public String requestToken;
    public final FBAdBidAuctionType auctionType = FBAdBidAuctionType.FIRST_PRICE;
    public int sequence = 0;
    public String appId;
    public String adUnitId;
    public String buyerUid;
    /**
     * Read once when the builder is created, and used both as the HTTP timeout and as tmax in the
     * payload.
     */
    public int timeoutMs = SdkConfig.getDefaultTimeoutMs();

    public BidderBuilder(final String appId, final String adUnitId, final AdPlacement impression,
        final String buyerUid) {
      this.appId = appId;
      this.adUnitId = adUnitId;
      this.impression = impression;
      this.buyerUid = buyerUid;
    }

    public BidderBuilder setTest(final boolean val) {
      this.testMode = val;
      return this;
    }

    public BidderBuilder setRequestToken(final String token) {
      this.requestToken = token;
      return this;
    }

    public Bidder build() {
      return new UnityBidder(this);
    }

    public AdPlacement getImpression() {
      return impression;
    }

    public String getAppId() {
      return appId;
    }

    public String getRequestToken() {
      return requestToken;
    }

    public FBAdBidAuctionType getAuctionType() {
      return auctionType;
    }

    public String getBuyerUid() {
      return buyerUid;
    }

    /**
     * Increments before converting, so the first call returns "1".
     */
    public String nextSequence() {
      return "" + ++sequence;
    }

    public boolean isTest() {
      return testMode;
    }

    public int getTimeoutMs() {
      return timeoutMs;
    }
  }

  public final BidderBuilder request;
  public Map notifiers;
  public final UnityConfig config;

  private UnityBidder(BidderBuilder request) {
    this.request = request;
    this.notifiers = Collections.synchronizedMap(new HashMap<>());
    this.config = new UnityConfig(SdkConfig.getConfigJson());
  }

  /**
   * Sets the token on the shared builder before building, so the payload's id is this token;
   * requestBid passes the ad unit name here.
   */
  public JSONObject buildPayload(String token) {
    request.setRequestToken(token);
    return PayloadBuilder.buildBidRequest(request);
  }

  @Override
  public void notifyDisplayWinner(String token, AuctionEntry winnerEntry, String adunit) {
    if (Objects.isNull(winnerEntry)) {
      Logger2.warn("UnityBidder","Received null winner entry to notify in display winner");
      return;
    }
    final UnityNotifier notifier = (UnityNotifier) notifiers.get(adunit);
    if (!Objects.isNull(notifier)) {
      notifier.scheduleDisplayWin(token, winnerEntry);
    } else {
      Logger2.error("UnityBidder", "Unity Bidder did not get to initialize notifier", new Throwable());
    }
  }

  @Override
  public void notifyBidderWinner(String token, AuctionEntry winnerEntry, String adunit) {
    if (Objects.isNull(winnerEntry)) {
      Logger2.warn("UnityBidder","Received null winner entry to notify in display winner");
      return;
    }
    final UnityNotifier notifier = (UnityNotifier) notifiers.get(adunit);
    if (!Objects.isNull(notifier)) {
      notifier.scheduleBidderWin(token, winnerEntry);
    } else {
      Logger2.error("UnityBidder", "Unity Bidder did not get to initialize notifier", new Throwable());
    }
  }

  /**
   * Unlike the win methods, this passes a null winner on, because UnityNotifier reports it as a
   * no-bid loss.
   */
  @Override
  public void notifyLoss(String token, AuctionEntry winnerEntry, String adunit) {
    final UnityNotifier notifier = (UnityNotifier) notifiers.get(adunit);
    if (!Objects.isNull(notifier)) {
      notifier.scheduleLoss(token, winnerEntry);
    } else {
      Logger2.error("UnityBidder", "Unity Bidder did not get to initialize notifier", new Throwable());
    }
  }

  @Override
  public Bid2 requestBid(String adunit) {
    // Replaces any notifier left from an earlier request for this ad unit, so later notifications
    // use only the newest bid.
    notifiers.put(adunit, new UnityNotifier());
    long timeBeforeBidRequest = System.currentTimeMillis();
    // Waits for the post's response. buildBid returns null for a missing response or an empty
    // body, and that null is still stored on the notifier and returned.
    UnityBid bid = UnityBidBuilder.buildBid(HttpClient.post(config.getBidUrl(), request.getTimeoutMs(), buildPayload(adunit).toString()), timeBeforeBidRequest);
    if (notifiers.containsKey(adunit)) {
      ((UnityNotifier) notifiers.get(adunit)).setBid(bid);
    } else {
      Logger2.info("UnityBidder", "Failed to find bidder in notifiers list");
    }

    return bid;

  }
}
