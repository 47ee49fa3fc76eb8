/*
 * Keeps the test configuration's JSON path and content as two strings in one private
 * SharedPreferences file; unset keys read back as an empty string.
 */
package ads.testconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * 存储
 *
 *
 */

public abstract class TestConfigStore {

    private static final String KEY_TEST_CONFIG_CONTENT = "test_config_content";
    private static final String KEY_TEST_CONFIG_PATH = "test_config_json_path";
    private static final String AD_SP_NAME = "lib_ad_test_module_shared_pre";


    public static void clear(Context context) {
        // Writes empty strings instead of removing the keys, which reads back the same as never
        // having saved.
        save(context, "", "");
    }

    public static String getValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(AD_SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static String getConfigContent(Context context) {
        return getValue(context, KEY_TEST_CONFIG_CONTENT);
    }

    public static String getConfigJsonPath(Context context) {
        return getValue(context, KEY_TEST_CONFIG_PATH);
    }

    /**
     * Both keys go through one editor so they change together; apply updates memory at once and
     * writes to disk in the background.
     */
    public static void save(Context context, String path, String cfg) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AD_SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TEST_CONFIG_PATH, path);
        editor.putString(KEY_TEST_CONFIG_CONTENT, cfg);
        editor.apply();
    }

}
