/*
 * Parses one bid response body into fields that UnityNotifier later fills into its notice URLs and
 * that the auction reads through Bid2.
 */
package bidding.unity;

import bidding.Bid2;
import net.jalvovia.HttpResponse;
import logging.Logger2;

import org.json.JSONObject;

public class UnityBid implements Bid2 {
    public String payload = "";
    public String placeholder = "";
    public double price;
    public String currency = "";
    public String lossUrl = "";
    public String notifyUrl = "";
    public String billingUrl = "";
    public String bidId = "";

    /**
     * Only the first bid of the first seatbid is read, and bidId comes from the response's
     * top-level id. Any parse error is logged, and every field not yet set keeps its default of an
     * empty string or 0.0.
     */
    public UnityBid(HttpResponse httpResponse) {
        try {
            JSONObject response = new JSONObject(httpResponse.getBodyString());
            JSONObject bid = response.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0);
            bidId = response.getString("id");
            lossUrl = bid.getString("lurl");
            billingUrl = bid.getString("burl");
            notifyUrl = bid.getString("nurl");
            payload = bid.getString("adm");
            // Stored in cents
            price = bid.getDouble("price") * 100.0;
            placeholder = "";
            currency = "USD";
        } catch (Exception e) {
            Logger2.error("UnityBid", "Failed to parse response body", e);
        }
    }

    public String getBidId() {
        return bidId;
    }

    public String getBillingUrl() {
        return billingUrl;
    }

    public String getLossUrl() {
        return lossUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    @Override
    public double getPrice() {
        return price;
    }


    @Override
    public String getBidderName() {
        return UnityBidder.BIDDER_NAME;
    }
}
