package ads.network;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.ixvoro.local.news.R;

/**
 * Addresses of the ad SDK's server: the ad config, the limit policy, events and reports. The
 * server comes from the setting ad_config_server (res/values/strings_ads.xml), which the system
 * property ad.config.server overrides.
 */
public class AdStateTracker {
    private static final AdStateTracker instance = new AdStateTracker();

    public static AdStateTracker getInstance() {
        return instance;
    }

    /** Base address of the server, ending with "/". */
    public String getBaseUrl() {
        String url = System.getProperty("ad.config.server");
        if (TextUtils.isEmpty(url)) {
            Context context = GlobalConfig.getInstance().getGlobalContext();
            url = context.getString(R.string.ad_config_server);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** The limit-policy address. */
    public String getUrl() {
        return getBaseUrl() + "Api/getLimitConfig/";
    }

    public String getEventUrl() {
        return getBaseUrl() + "Api/event/";
    }

    public String getReportUrl() {
        return getBaseUrl() + "Api/report/";
    }
}
