/*
 * Static helpers for AdMob. One computes an anchored adaptive banner size from the screen width.
 * One reports paid ad values with the ad's identifying parameters. One builds an AdRequest
 * carrying content URL targeting.
 */
package ads.admob;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.LogUtils;

import ad.base.AdHelper;
import ads.preload.PreloadRequest;
import ads.request.AdRequest2;
import ads.tracking.AdParams;
import ads.tracking.ValuePingback;

import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public abstract class AdmobUtils {

    /**
     * Width in dp is widthPixels / density. For example, 1080 px at density 2.75 gives 392.7,
     * which is truncated to 392 before the size lookup.
     */
    public static AdSize getAdaptiveBannerSize(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // When no window manager is available, the resource display metrics are used instead.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        } else {
            outMetrics = context.getResources().getDisplayMetrics();
        }

        // Calculate the screen's width in "dp"
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        float widthDp = widthPixels / density;

        //Use this size to request your banner
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) widthDp);
    }

    /**
     * A null value sends nothing. Every other value is sent with the default params plus the ad's
     * type, platform, app, unit, placement, step and load method.
     */
    public static void reportAdValue(AdHelper adHelper, AdValue adValue) {
        if (adValue == null) {
            return;
        }

        Map<String, String> params = AdParams.getDefaultParams();
        params.put("ad_style", adHelper.getAdTypeName());
        params.put("ad_platform", String.valueOf(adHelper.getAdPlatformId()));
        params.put("ad_amber_app_id", adHelper.getAmberAppId());
        params.put("ad_unit_id", adHelper.getSdkPlacementId());
        params.put("ad_placement_id", adHelper.getAmberPlacementId());
        params.put("ad_step", String.valueOf(adHelper.getAdStep()));
        // Requires the helper's host to be an AdRequest2. With request id r1 at step 2, the unique
        // id is "r1_2".
        params.put("unique_id", ((AdRequest2) adHelper.getHost()).requestId + "_" + adHelper.getAdStep());
        params.put("ad_load_method", String.valueOf(adHelper.getAdConfig().transformedLoadMethod));

        ValuePingback.send("admob_value_pingback", adValue.getValueMicros(), adValue.getCurrencyCode(), params, adValue.getPrecisionType(), true);
    }

    public static AdRequest buildAdRequest(PreloadRequest request) {
        AdRequest.Builder builder = new AdRequest.Builder();

        // In test mode the request is returned bare, with no content URL targeting.
        if (AmberAdSdk.getInstance().isTestAd()) {
            return builder.build();
        }

        if (request != null) {
            // context targeting for content ad request
            List<String> urls = request.getUrls();

            if (urls != null) {
                int size = urls.size();

                if (size > 0) {
                    // A single URL goes to setContentUrl. Two or more send at most the first four
                    // as neighboring URLs; for example, 6 URLs send indexes 0 through 3. A null or
                    // empty list adds nothing.
                    if (size == 1) {
                        // 字符串
                        LogUtils.logFine("setContentUrl : " + urls.get(0));

                        builder.setContentUrl(urls.get(0));
                    } else {
                        // 列表, 最多取前4个
                        List<String> notifyUrls = urls.subList(0, Math.min(size, 4));

                        LogUtils.logFine("setNeighboringContentUrls : " + notifyUrls);

                        builder.setNeighboringContentUrls(notifyUrls);
                    }
                }
            }
        }

        return builder.build();
    }
}
