// Stand-in for InMobi's privacy compliance settings (the do-not-sell flag is kept).
package com.inmobi.compliance;

public final class InMobiPrivacyCompliance {
    private static boolean doNotSell;

    private InMobiPrivacyCompliance() {
    }

    public static void setDoNotSell(boolean value) {
        doNotSell = value;
    }
}
