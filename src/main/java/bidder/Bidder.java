package bidder;

import auction.AuctionEntry;
import bidding.Bid2;

/**
 * A bidder of the bidding kit: requests a bid for an auction and hears the auction's outcome.
 */
public interface Bidder {
    Bid2 requestBid(String auctionId);

    void notifyBidderWinner(String token, AuctionEntry winnerEntry, String auctionId);

    void notifyDisplayWinner(String token, AuctionEntry winnerEntry, String auctionId);

    void notifyLoss(String token, AuctionEntry winnerEntry, String auctionId);
}
