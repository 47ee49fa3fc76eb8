package ad.config;

import java.util.Arrays;

public abstract class AdPlatformHelper {

    // 按平台校验广告类型, 不支持的类型返回1
    public static int resolveAdType(int platform, int mAdType) {
        int adType = mAdType;
        if (adType == 14 || adType == 13) {
            return adType;
        }
        switch (platform) {
            case 1:
            case 2:
            case 5:
                // Platforms 1, 2 and 5 accept types 1, 2, 3, 5, 6, 7, 9 and 11.
                if (adType == 1 || isTypeSetC(adType) || isTypeSetD(adType) || isTypeSetA(adType) || adType == 5) {
                    return adType;
                }
                return 1;
            case 3:
            case 4:
                // Platforms 3 and 4 accept types 1, 2, 4, 5, 6, 8, 9 and 11.
                if (adType == 1 || isTypeSetC(adType) || isTypeSetB(adType) || isTypeSetA(adType) || adType == 5) {
                    return adType;
                }
                return 1;
            case 8:
                // Platform 8 accepts types 1, 2, 4, 5, 6 and 8.
                if (adType == 1 || isTypeSetC(adType) || isTypeSetB(adType) || adType == 5) {
                    return adType;
                }
                return 1;
            default:
                return 1;
        }
    }

    public static boolean isTypeSetB(int adType){
        return Arrays.asList(4, 8).contains(adType);
    }

    public static boolean isTypeSetA(int adType){
        return Arrays.asList(11, 9).contains(adType);
    }

    public static boolean isTypeSetC(int adType){
        return Arrays.asList(2, 6).contains(adType);
    }

    public static boolean isTypeSetD(int adType){
        return Arrays.asList(3, 7).contains(adType);
    }

    /** Load methods whose chains load in parallel and replace the shown ad (AdLoader2's ParallelReplaceAdapter). */
    public static boolean isReplaceableType(int loadMethod) {
        return isTypeSetD(loadMethod);
    }

    // The checks below take an ad format (1 native, 2 banner, 3 interstitial, 4 rewarded), not a
    // load method.

    /** The format AmberAdSdk.isEnableCacheStrategy keeps cached. */
    public static boolean isCachedType(int adType) {
        return adType == 3;
    }

    /** Full-screen formats, loaded ahead of their show (see resolveAdType). */
    public static boolean isPreloadType(int adType) {
        return Arrays.asList(3, 4).contains(adType);
    }
}
