package adrequest;

import android.content.Context;
import android.net.Uri;

import com.lanbelor.ads.avazusdk.LandavikSdk;
import com.lanbelor.ads.avazusdk.R;
import com.lanbelor.ads.avazusdk.data.ResponseData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests one ad from the Landavik ad server. The server's address is the setting
 * {@code landavik_ad_server} (res/values/strings_lav.xml), or the system property
 * {@code landavik.ad.server} when set. Callbacks run on a worker thread; onComplete comes last.
 */
public final class AdManager {

    public interface AdLoadCallback {
        /** response is a {@link ResponseData}. */
        void onSuccess(Context context, Object response);

        void onFailure(Context context, String message);

        void onComplete(Context context);
    }

    private static final AdManager INSTANCE = new AdManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void requestAd(final Context context, final String appId, final String placementId, final AdLoadCallback callback) {
        final String server = System.getProperty("landavik.ad.server", context.getString(R.string.landavik_ad_server));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    Uri uri = Uri.parse(server).buildUpon().appendPath("ad")
                            .appendQueryParameter("app_id", appId)
                            .appendQueryParameter("placement_id", placementId)
                            .appendQueryParameter("device_id", LandavikSdk.getDeviceId())
                            .appendQueryParameter("param", LandavikSdk.getSdkParam())
                            .appendQueryParameter("first_open", String.valueOf(LandavikSdk.getFirstOpenTime()))
                            .build();
                    connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailure(context, "http " + code);
                        return;
                    }
                    callback.onSuccess(context, ResponseData.fromJson(read(connection.getInputStream())));
                } catch (Exception e) {
                    callback.onFailure(context, String.valueOf(e));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    callback.onComplete(context);
                }
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
