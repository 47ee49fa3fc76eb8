/*
 * Sends Unity's win and loss notices for one bid. UnityBidder stores the parsed bid through
 * setBid. Each schedule method then builds its URL from that bid on the caller's thread and, when
 * the URL is non-empty, runs the GET on the background executor. Responses are only logged, and a
 * missing response is logged as null.
 */
package bidding.unity;

import android.text.TextUtils;

import com.unity.biddingkit.bidders.LossCode;

import auction.AuctionEntry;
import net.jalvovia.HttpResponse;
import logging.Logger2;
import network.HttpClient;
import util.BackgroundExecutor;

public class UnityNotifier {

    /**
     * Timeout in milliseconds for each notice GET.
     */
    public final int timeoutMs = 2000;
    public UnityBid bid;

    public final int getTimeoutMs() {
        return timeoutMs;
    }

    public UnityNotifier() {
    }

    public final void sendBidderWinNotice(String url) {
        HttpResponse response = HttpClient.get(url, getTimeoutMs());
        Logger2.info("UnityNotifier", "Unity notifyBidderWinner " + url + " with http status " + ((response == null) ? "null" : response.getStatusCode()));
    }

    public final void sendDisplayWinNotice(String url) {
        HttpResponse response = HttpClient.get(url, getTimeoutMs());
        Logger2.info("UnityNotifier", "Unity notifyDisplayWinner " + url + " with http status " + ((response == null) ? "null" : response.getStatusCode()));
    }

    public final void sendLossNotice(String url) {
        HttpResponse response = HttpClient.get(url, getTimeoutMs());
        Logger2.info("UnityNotifier", "Unity notifyLoss " + url + " with http status " + ((response == null) ? "null" : response.getStatusCode()));
    }


    public void scheduleBidderWin(String token, AuctionEntry winnerEntry) {
        final String url = buildBidderWinUrl(winnerEntry);
        if (!TextUtils.isEmpty(url))
            BackgroundExecutor.executor.execute(() -> sendBidderWinNotice(url));
    }

    public void scheduleDisplayWin(String token, AuctionEntry winnerEntry) {
        final String url = buildDisplayWinUrl(winnerEntry);
        if (!TextUtils.isEmpty(url))
            BackgroundExecutor.executor.execute(() -> sendDisplayWinNotice(url));
    }

    public void scheduleLoss(String token, AuctionEntry winnerEntry) {
        final String url = buildLossUrl(winnerEntry);
        if (!TextUtils.isEmpty(url))
            BackgroundExecutor.executor.execute(() -> sendLossNotice(url));
    }

    /**
     * Returns an empty string, so nothing is sent, when no bid is set or the winner is not this
     * bidder. Otherwise the auction id macro gets the bid id and the price macro gets the winner's
     * CPM in currency units; for example, 125 cents becomes "1.25".
     */
    public String buildDisplayWinUrl(AuctionEntry winnerEntry) {

        if ((null == bid) || (null == bid.getBillingUrl())) {
            return "";
        }
        if (winnerEntry != null && UnityBidder.BIDDER_NAME.equals(winnerEntry.getEntryName())) {
            return bid.getBillingUrl()
                    .replace("${AUCTION_ID}", bid.getBidId())
                    .replace("${AUCTION_PRICE}", Double.toString(winnerEntry.getCPMCents() / 100.0));
        }
        return "";
    }

    public String buildLossUrl(AuctionEntry winnerEntry) {

        if ((null == bid) || (null == bid.getLossUrl())) {
            return "";
        }

        String url = bid.getLossUrl()
                .replace("${AUCTION_ID}", bid.getBidId());

        // A null winner means nobody won, so the no-bid loss code is used and the price macro
        // stays unreplaced. Otherwise the outbid code and the winning price are filled in.
        if (winnerEntry == null) {
            url = url.replace("${AUCTION_LOSS}", LossCode.NO_BID.getStringValue());
        } else {
            url = url.replace("${AUCTION_LOSS}", LossCode.OUTBID.getStringValue())
                    .replace("${AUCTION_PRICE}", Double.toString(winnerEntry.getCPMCents() / 100.0));
        }

        return url;
    }

    /**
     * Same checks and macro filling as buildDisplayWinUrl, but applied to the bid's notify URL
     * rather than its billing URL.
     */
    public String buildBidderWinUrl(AuctionEntry winnerEntry) {

        if ((null == bid) || (null == bid.getNotifyUrl())) {
            return "";
        }
        if (winnerEntry != null && UnityBidder.BIDDER_NAME.equals(winnerEntry.getEntryName())) {
            return bid.getNotifyUrl()
                    .replace("${AUCTION_ID}", bid.getBidId())
                    .replace("${AUCTION_PRICE}", Double.toString(winnerEntry.getCPMCents() / 100.0));
        }
        return "";
    }

    public void setBid(UnityBid bid) {
        this.bid = bid;
    }
}
