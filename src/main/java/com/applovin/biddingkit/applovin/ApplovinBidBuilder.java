/*
 * Turns the HTTP response of a bid request into a bid object, logging the status and elapsed time
 * first; a missing response or an empty body yields null.
 */
package com.applovin.biddingkit.applovin;

import com.applovin.biddingkit.http.client.HttpResponse;
import com.applovin.biddingkit.http.util.HttpStatusCode;
import com.applovin.biddingkit.logging.BkLog;

class ApplovinBidBuilder {

  public ApplovinBidBuilder() {}

  private final static String TAG = ApplovinBidBuilder.class.getSimpleName();

  public static ApplovinBid get(HttpResponse httpResponse, long startRequestTime) {
    if (httpResponse == null) {
      BkLog.d(TAG, "Got empty http response");
      return null;
    }

    int httpStatusCode = httpResponse.getStatus();
    // Logged for every status, so each request's duration is visible even when it failed.
    String message = getBidderLogMessage(httpStatusCode, startRequestTime);
    BkLog.d(TAG, message);

    String bodyAsString = httpResponse.getBodyAsString();
    // Only the body decides the result: a non-2xx status with a non-empty body still produces a
    // bid.
    if (bodyAsString != null && !bodyAsString.isEmpty()) {
      BkLog.d(TAG, "Bid response from Applovin: " + bodyAsString);
      return new ApplovinBid(httpResponse);
    } else {
      // Maps the numeric status to its error text, which is used only for the log.
      HttpStatusCode code = HttpStatusCode.getValue(httpResponse.getStatus());
      BkLog.e(TAG, code.getErrorMessage());
      return null;
    }
  }

  private static String getBidderLogMessage(int statusCode, long startRequestTime) {
    StringBuilder message = new StringBuilder();
    message.append("Bid request for Applovin finished. HTTP status: " + statusCode + ". ");
    // Measured here, after the response arrived, so the time covers the whole post.
    long elapsedTimeInMilliseconds = System.currentTimeMillis() - startRequestTime;
    message.append("Time taken: " + elapsedTimeInMilliseconds + "ms");
    return message.toString();
  }
}
