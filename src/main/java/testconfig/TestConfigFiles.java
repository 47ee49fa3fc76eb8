package testconfig;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import ads.testconfig.TestConfigLog;
import ads.testconfig.TestConfigStore;

/**
 * The tester's test config file: reads the picked JSON into the store, formats it for the preview,
 * and shows the help text.
 */
public abstract class TestConfigFiles {

    /**
     * Lists each unit of the config (data.controller[]) with its ads, followed by the whole JSON
     * indented; text that is not JSON is shown as it is.
     */
    public static String formatConfigPreview(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            JSONObject root = new JSONObject(content);
            StringBuilder sb = new StringBuilder();
            JSONObject data = root.optJSONObject("data");
            JSONArray controllers = data == null ? null : data.optJSONArray("controller");
            if (controllers != null) {
                for (int i = 0; i < controllers.length(); i++) {
                    JSONObject controller = controllers.optJSONObject(i);
                    if (controller == null) continue;
                    sb.append(controller.optString("app_placement_id"))
                            .append(" (conf_id ").append(controller.optString("conf_id")).append(")\n");
                    JSONArray ads = controller.optJSONArray("ad");
                    for (int j = 0; ads != null && j < ads.length(); j++) {
                        JSONObject ad = ads.optJSONObject(j);
                        if (ad == null) continue;
                        sb.append("    ").append(ad.optString("platform_id")).append(" ").append(ad.optString("placement_id")).append("\n");
                    }
                }
                sb.append("\n");
            }
            return sb.append(root.toString(2)).toString();
        } catch (Exception e) {
            return content;
        }
    }

    public static void openHelpDoc(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(com.ixvoro.local.news.R.string.test_config_help))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Reads the document behind uri and stores its text with the uri as the config's path; a file
     * that cannot be read leaves the store as it was.
     */
    public static void saveConfigFile(Context context, Uri uri) {
        StringBuilder sb = new StringBuilder();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            TestConfigLog.logError("save", String.valueOf(e.getMessage()));
            showToast(context, "读取配置失败");
            return;
        }
        TestConfigStore.save(context, uri.toString(), sb.toString());
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
