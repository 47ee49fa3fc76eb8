package com.renrafen.lib.net;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters for NetManager, kept in the order they were given. */
public class Params {

    final Map<String, String> values = new LinkedHashMap<>();

    /** Pairs of key and value: create("k1", "v1", "k2", "v2"). */
    public static Params create(String... keyValues) {
        Params params = new Params();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.values.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public static Params create(Map<?, ?> map) {
        Params params = new Params();
        params.merge(map);
        return params;
    }

    public Params merge(Map<?, ?> map) {
        if (map != null) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (e.getKey() != null) {
                    values.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
        }
        return this;
    }
}
