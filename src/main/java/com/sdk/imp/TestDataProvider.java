package com.sdk.imp;

/** Banner markup that replaces served HTML while AdSdk test data is on (none unless set). */
public class TestDataProvider {
    public static String testHtml;
}
