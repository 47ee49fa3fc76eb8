/*
 * Builds the push-service endpoint URLs by appending fixed paths to a base URL, and exposes them
 * and the request signing flags through a shared singleton. instance is declared first so it
 * already exists when the static URL fields call getBaseUrl during class initialisation.
 * getBaseUrl reads no fields, so the order among the URL fields does not matter.
 */
package news.push.repository;

import com.renrafen.lib.net.SecurityController;

/* 负责配置接口的URL */
public final class PushConfig {
    public static final PushConfig instance = new PushConfig();

    public static final String pushUrl = instance.getBaseUrl() + "/push.php";
    public static final String highPushUrl = instance.getBaseUrl() + "/push/high_push";
    public static final String aiSelectUrl = instance.getBaseUrl() + "/push/ai_select";
    public static final String updateInfoUrl = instance.getBaseUrl() + "/user/update_info";
    public static final String pushStatUrl = instance.getBaseUrl() + "/news/push_stat";

    public final String getHighPushUrl() {
        return highPushUrl;
    }

    public final int getSignFlags() {
        // Combines the three V2 flags with bitwise OR into a single mask.
        return SecurityController.REQUEST_V2 | SecurityController.RESPONSE_V2 | SecurityController.SIGN_V2;
    }

    public final String getPushUrl() {
        return pushUrl;
    }

    public final String getAiSelectUrl() {
        return aiSelectUrl;
    }

    public final String getUpdateInfoUrl() {
        return updateInfoUrl;
    }

    public final String getPushStatUrl() {
        return pushStatUrl;
    }

    /**
     * The URL fields copy this value once, at class load. The setting news.api.url points the app
     * at another server (the stand-in on this machine).
     */
    public final String getBaseUrl() {
        return System.getProperty("news.api.url", "https://api.v2.newsapp.example");
    }
}
