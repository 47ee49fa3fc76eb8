package bidding;

/**
 * A bid a bidder received: the ad markup to load, the price (in cents) and the bidder's name.
 */
public interface Bid2 {
    String getPayload();

    double getPrice();

    String getBidderName();
}
