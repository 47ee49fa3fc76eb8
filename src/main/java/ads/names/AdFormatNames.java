package ads.names;

/**
 * Name of an ad format id (1 native, 2 banner, 3 interstitial, 4 rewarded); other ids are named by
 * their number.
 */
public final class AdFormatNames {
    private AdFormatNames() {
    }

    public static String getName(int adTypeId) {
        switch (adTypeId) {
            case 1:
                return "native";
            case 2:
                return "banner";
            case 3:
                return "interstitial";
            case 4:
                return "rewarded";
            default:
                return String.valueOf(adTypeId);
        }
    }
}
