// Stand-in for Unity Ads' MetaData: values set are kept in the app's preferences on commit.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    private final SharedPreferences prefs;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public MetaData(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("unityads_stand_in", Context.MODE_PRIVATE);
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            editor.putString(e.getKey(), String.valueOf(e.getValue()));
        }
        editor.apply();
        values.clear();
    }
}
