/*
 * Registers a fixed list of event names with the FirebaseEvent singleton through an
 * EventControllerAlways controller. The class has only a private constructor, so its sole use is
 * the static init call. Any Exception thrown during registration is discarded, so callers never
 * see it.
 */
package com.dorroto.sdk.amberadsdk.utils;

import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.event.control.extra.EventControllerAlways;

import java.util.Arrays;
import java.util.List;

public class FirebaseEventNameManager {

    private FirebaseEventNameManager() {
    }

    public static void init(){
        try {
            List<String> eventList = Arrays.asList(
                    "bi_ad_impression",
                    "bi_ad_click",
                    "landavik_api_ad_click",
                    "ecpm_user_ad_total_value_enough",
                    "ecpm_user_ad_total_value_high",
                    "remoteconfig_arrive_tag",
                    "ecpm_user_ad_value_ac30_new",
                    "ecpm_user_ad_imp_ac30_new"
            );

            FirebaseEvent.getInstance().addEventController(new EventControllerAlways(eventList));
        }catch (Exception e){}
    }
}
