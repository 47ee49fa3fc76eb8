/*
 * Stores one-time boolean flags in the private "_lib_ad_sp_ad_value_v3" preferences file of the
 * global context captured at construction. setFlag only ever writes true and saves with apply, so
 * the write is asynchronous; isFlagSet returns false for any key never set.
 */
package ad.track;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.config.GlobalConfig;

public class EventPrefsManager {
    public Context context;
    public static final EventPrefsManager instance = new EventPrefsManager();

    public static EventPrefsManager getInstance() {
        return instance;
    }

    public EventPrefsManager() {
        context = GlobalConfig.getInstance().getGlobalContext();
    }

    public boolean isFlagSet(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void setFlag(String key) {
        getEditor().putBoolean(key, true).apply();
    }

    public SharedPreferences.Editor getEditor() {
        return context.getSharedPreferences("_lib_ad_sp_ad_value_v3", Context.MODE_PRIVATE).edit();
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("_lib_ad_sp_ad_value_v3", Context.MODE_PRIVATE);
    }
}
