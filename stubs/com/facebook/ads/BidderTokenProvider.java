// Stand-in for Meta Audience Network's bidder token: one token per process run.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public final class BidderTokenProvider {
    private static final String token = UUID.randomUUID().toString();

    private BidderTokenProvider() {
    }

    public static String getBidderToken(Context context) {
        return token;
    }
}
