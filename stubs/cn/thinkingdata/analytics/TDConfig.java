// Stand-in for ThinkingData's TDConfig (SDK not served by Maven Central): holds the context, app id
// and server URL that TDAnalytics.init is given.
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    final Context context;
    final String appId;
    final String serverUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }
}
