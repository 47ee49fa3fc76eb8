// Stand-in for the Unity bidding kit's HTTP methods.
package com.unity.biddingkit.http.client;

public enum HttpMethod {
    GET,
    POST
}
