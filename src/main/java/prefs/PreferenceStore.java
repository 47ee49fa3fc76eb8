package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** A named SharedPreferences file behind the own ad SDK's preference provider. */
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void remove(String key) { prefs.edit().remove(key).apply(); }

    public void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }

    public void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }

    public void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }

    public void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }

    public void putFloat(String key, float value) { prefs.edit().putFloat(key, value).apply(); }

    public boolean contains(String key) { return prefs.contains(key); }

    public String getString(String key, String def) { return prefs.getString(key, def); }

    public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }

    public long getLong(String key, long def) { return prefs.getLong(key, def); }

    public int getInt(String key, int def) { return prefs.getInt(key, def); }

    public float getFloat(String key, float def) { return prefs.getFloat(key, def); }

    public Map<String, ?> getAll() { return prefs.getAll(); }
}
