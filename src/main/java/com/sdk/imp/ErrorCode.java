package com.sdk.imp;

/**
 * Shared numeric error codes.
 */
public abstract class ErrorCode {

    public static int HttpFailCode = 1304;
    public static int ParseFailCode = 1305;
    public static int PrepareFailCode = 1306;
    public static int TimeoutFailCode = 1307;
    public static int UnknownFailCode = 1400;

    // Codes of the video card's own events (not failures), as VideoCardAd reports them.
    public static final int FINISHED = 0;
    public static final int IMPRESSION = 0;
    public static final int LEARN_MORE = 0;
    public static final int REPLAY = 0;
    public static final int SKIP = 0;
}
