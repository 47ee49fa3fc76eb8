package auction;

/**
 * One entry of an auction: the bidder (or waterfall network) it stands for and its price in cents.
 */
public interface AuctionEntry {
    String getEntryName();

    double getCPMCents();
}
