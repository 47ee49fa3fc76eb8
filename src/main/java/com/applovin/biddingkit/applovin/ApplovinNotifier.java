/*
 * Holds the bid from one auction and, once the displayed winner is known, sends one GET to the
 * bid's win or loss URL with its placeholders filled in. AppLovinBidder creates one notifier per
 * auction id before requesting and then calls setBid. notifyDisplayWinner does nothing until a bid
 * has been set that yields a non-empty URL.
 */
package com.applovin.biddingkit.applovin;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.applovin.biddingkit.bidders.LossCode;
import com.applovin.biddingkit.bidders.Notifier;
import com.applovin.biddingkit.http.client.HttpResponse;
import com.applovin.biddingkit.http.util.RequestSender;
import com.applovin.biddingkit.logging.BkLog;
import com.applovin.biddingkit.waterfall.Waterfall;
import com.applovin.biddingkit.waterfall.WaterfallEntry;

class ApplovinNotifier implements Notifier {

  private static final String TAG = ApplovinNotifier.class.getSimpleName();
  /**
   * Macros replaced in the bid's URLs before they are requested.
   */
  private static final String AUCTION_PRICE = "${AUCTION_PRICE}";
  private static final String AUCTION_LOSS_CODE = "${AUCTION_LOSS}";
  /**
   * Timeout for the notification GET, separate from the bid request timeout.
   */
  private final int DEFAULT_TIMEOUT_MS = 2000;
  private ApplovinBid mBid;

  public ApplovinNotifier() {

  }

  @Override
  public void notifyDisplayWinner(String impressionId, @Nullable WaterfallEntry winner) {
    String notifyUrl = processUrl(winner);
    // Covers both a missing bid and an empty URL in the bid.
    if (!TextUtils.isEmpty(notifyUrl)) {
      // Only the status is logged; a null response is logged as "null" and the request is not
      // repeated.
      HttpResponse response = RequestSender.get(notifyUrl, getTimeout());
      BkLog.d(TAG,
              "Applovin notified with http status " + (response == null ? "null" : String
                                                                                          .valueOf(
                                                                                              response
                                                                                                  .getStatus())));
    }
  }

  @Override
  public void notifyBidderWinner(String impressionId, @Nullable Waterfall winners) {
    // Not implemented.
  }

  /**
   * Uses the win URL when the winning entry is this bidder. Otherwise it uses the loss URL with
   * the loss code set to OUTBID. When there is a winning entry, its price is inserted in currency
   * units, so 250 cents becomes "2.5".
   */
  public String processUrl(@Nullable WaterfallEntry winner) {
    if (mBid == null) {
      return "";
    }
    String nurl;
    // The check compares entry names, so any entry carrying this bidder's name counts as a win.
    if (winner != null && AppLovinBidder.NAME.equals(winner.getEntryName())) {
      nurl = mBid.getNurl();
    } else {
      nurl = mBid.getLurl();
      nurl = nurl.replace(AUCTION_LOSS_CODE, LossCode.OUTBID.getStringValue());
    }

    if (winner != null) {
      // Integer cents are divided as a double, so 199 becomes "1.99"; with a null winner the price
      // macro stays in the URL.
      nurl = nurl.replace(AUCTION_PRICE, Double.toString((double) winner.getCPMCents() / 100));
    }
    return nurl;
  }

  public void setBid(ApplovinBid bid) {
    this.mBid = bid;
  }

  private int getTimeout() {
    return DEFAULT_TIMEOUT_MS;
  }
}
