/*
 * Turns the HTTP result of a bid request into a UnityBid, logging the status and the elapsed time.
 */
package bidding.unity;

import com.unity.biddingkit.http.util.HttpStatusCode;

import net.jalvovia.HttpResponse;
import logging.Logger2;

public abstract class UnityBidBuilder {

    public UnityBidBuilder() {
    }

    /**
     * Returns null for a null response or an empty body, logging the status message in the
     * empty-body case. Any non-empty body yields a UnityBid, even one whose parsing failed.
     */
    public static UnityBid buildBid(HttpResponse response, long startTime) {
        if(response == null){
            Logger2.info("UnityBidBuilder", "Got empty http response");
            return null;
        }
        Logger2.info("UnityBidBuilder", formatRequestLog(response.getStatusCode(), startTime));
        UnityBid bid = null;

        String body = response.getBodyString();
        if (body != null && !body.isEmpty()) {
            Logger2.info("UnityBidBuilder", "Bid response from Unity: " + body);
            bid = new UnityBid(response);
        } else {
            StringBuilder error = new StringBuilder(HttpStatusCode.getValue(response.getStatusCode()).getErrorMessage());
            Logger2.warn("UnityBidBuilder", error.toString());
        }

        return bid;
    }

    /**
     * For status 200 and a start 350 ms ago, this gives "Bid request for Unity finished. HTTP
     * status: 200. Time taken: 350ms".
     */
    public static String formatRequestLog(int httpStatusCode, long starTime) {

        StringBuilder log = new StringBuilder("Bid request");

        log.append(" for Unity finished. HTTP status: ").append(httpStatusCode).
                append(". ").
                append("Time taken: ").append(System.currentTimeMillis() - starTime).
                append("ms");

        return log.toString();
    }



}
