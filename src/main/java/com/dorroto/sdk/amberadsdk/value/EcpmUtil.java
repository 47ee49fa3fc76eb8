/*
 * Finds an ad's eCPM in the loaded ad configuration, then either reports the ad's value at once or
 * parks it with EcpmUploadTask until a positive eCPM is known. A positive value also releases
 * events parked under the same SDK placement id. sendUserAdValue is the reporting path shared with
 * EcpmUploadTask.
 */
package com.dorroto.sdk.amberadsdk.value;

import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsUtils;
import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.data.ControllerData;
import com.dorroto.sdk.amberadsdk.utils.TiChiAnalyticsEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcpmUtil {

    private EcpmUtil() {

    }

    /**
     * Synchronized on the class. Only the controller for the Amber placement id is searched; the
     * first same-platform AdData that matches sets the eCPM, and with no match the ad keeps its
     * current value.
     */
    public synchronized static void trySendUserAdValue(AbstractAd ad) {
        Map<String, ControllerData> adMap = AdConfigManager.getInstance().getAdMap();
        if (null != adMap) {
            HashMap<String, ControllerData> hashMap = new HashMap<>(adMap);
            ControllerData data;
            if (null != (data = hashMap.get(ad.getAmberPlacementId()))) {
                List<AdData> adList = data.getAdList();
                if (null != adList) {
                    for (AdData adData : adList) {
                        if (null != adData && ad.getAdPlatformId() == adData.getPlatform()
                                ) {
                            // For platform 50001 in test-ad mode only the part after the first #
                            // is compared: "app#slot" splits into ["app","slot"], and "slot" must
                            // equal the configured placement id.
                            if(AmberAdSdk.getInstance().isTestAd() && ad.getAdPlatformId() == 50001) {
                                String sdkPlacementId = ad.getSdkPlacementId();
                                if(!TextUtils.isEmpty(sdkPlacementId) && sdkPlacementId.contains("#")) {
                                    String[] split = sdkPlacementId.split("#");
                                    if(TextUtils.equals(split[1], adData.getPlacementId())) {
                                        ad.setEcpm(adData.getEcpm());
                                        break;
                                    }
                                }
                            }
                            else {
                                // Otherwise the SDK app id and full SDK placement id must both
                                // match.
                                if (TextUtils.equals(ad.getSdkAppId(), adData.getAppId())
                                        &&TextUtils.equals(ad.getSdkPlacementId(), adData.getPlacementId())
                                        ) {
                                    ad.setEcpm(adData.getEcpm());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Zero or negative means no eCPM yet, so the event is parked and nothing is sent.
        if (0 >= ad.getEcpm()) {
            EcpmUploadTask.getInstance().appendSingleItem(ad.getSdkPlacementId(), ad);
            return;
        }
        EcpmUploadTask.getInstance().removeSingleItem(ad.getSdkPlacementId(), ad);

        sendUserAdValue(EcpmUploadTask.EcpmEventBean.from(ad));
    }

    /**
     * Sends through EcpmEventSend, then logs the bean's eCPM divided by 1000 in USD with its
     * fields added to the default properties.
     */
    public static void sendUserAdValue(EcpmUploadTask.EcpmEventBean bean) {
        EcpmEventSend.getInstance().sendUserACAdValue(bean);

        HashMap<String, String> properties = AdAnalyticsUtils.getDefaultHashMap(GlobalConfig.getInstance().getGlobalContext());
        properties.put("ad_style", bean.getAd_style());
        properties.put("ad_platform", bean.getAd_platform());
        properties.put("ad_amber_app_id", bean.getAd_amber_app_id());
        properties.put("ad_unit_id", bean.getAd_unit_id());
        properties.put("ad_placement_id", bean.getAd_placement_id());
        properties.put("ad_event_time", String.valueOf(bean.getAd_event_time()));
        properties.put("ad_step", bean.getAd_step());
        properties.put("ad_load_method",bean.getAd_load_method());
        TiChiAnalyticsEvent.onValueEvent("ecpm_user_ad_value_new", bean.getEcpm(), "USD", properties, 0, true);
    }
}
