package ads;

import auction.AuctionEntry;
import bidding.Bid2;

/**
 * The outcome of a Unity bid as an auction entry: the bidder's name and its price in cents, told
 * to the bidder with its win and loss notices.
 */
public class BidResult implements AuctionEntry {
    public final Bid2 bid;
    public final double cpmCents;
    public final String entryName;

    public BidResult(Bid2 bid, double cpmCents, String entryName) {
        this.bid = bid;
        this.cpmCents = cpmCents;
        this.entryName = entryName;
    }

    @Override
    public String getEntryName() {
        return entryName;
    }

    @Override
    public double getCPMCents() {
        return cpmCents;
    }
}
