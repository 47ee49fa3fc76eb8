package app.talsazo;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.config.GlobalConfig;

/**
 * Each key is suffixed with the flow id, so every flow keeps its own level and last filled unit in
 * one shared preferences file.
 */
public abstract class TalsaZoPrefs {
    /**
     * Returns -1 when no level was saved for this flow.
     */
    public static int getLevel(String flowId) { return getPrefs().getInt("cs_level_" + flowId, -1); }
    public static void saveLevel(String flowId, int level) { getEditor().putInt("cs_level_" + flowId, level).apply(); }
    /**
     * Returns an empty string when no unit id was saved for this flow.
     */
    public static String getLastFillUnitId(String flowId) { return getPrefs().getString("cs_last_fill_unit_id_" + flowId, ""); }
    public static void saveLastFillUnitId(String flowId, String adUnitId) { getEditor().putString("cs_last_fill_unit_id_" + flowId, adUnitId).apply(); }

    public static SharedPreferences.Editor getEditor() { return getPrefs().edit(); }
    /**
     * Reads through the global context, so GlobalConfig must hold a context before any call.
     */
    public static SharedPreferences getPrefs() { return GlobalConfig.getInstance().getGlobalContext().getSharedPreferences("lib_ad_cloud_smith_v2", Context.MODE_PRIVATE); }
}
