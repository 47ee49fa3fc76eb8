/*
 * Holds a bid together with its CPM value and entry name for a waterfall, and orders entries from
 * highest to lowest CPM.
 */
package app.applovin.bidding;

import com.applovin.biddingkit.gen.Bid;
import com.applovin.biddingkit.waterfall.WaterfallEntry;

public class BidWaterfallEntry implements WaterfallEntry, Comparable {
    public Bid bid;
    public double cpmCents;
    public String entryName;

    public BidWaterfallEntry(Bid bid, double cpm, String entryName) {
        this.bid = bid;
        this.cpmCents = cpm;
        this.entryName = entryName;
    }

    @Override
    public Bid getBid() {
        return bid;
    }

    @Override
    public double getCPMCents() {
        return cpmCents;
    }

    @Override
    public String getEntryName() {
        return entryName;
    }

    @Override
    public int compareTo(Object other) {
        return compareByCpm((BidWaterfallEntry) other);
    }

    public int compareByCpm(BidWaterfallEntry other) {
        // Never returns 0. Comparing this entry at 150 with another at 200 gives 1, so this entry
        // sorts after it, which yields descending order.
        return other.getCPMCents() > getCPMCents() ? 1 : -1;
    }
}
