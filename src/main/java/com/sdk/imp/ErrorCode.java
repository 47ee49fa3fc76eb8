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
}
