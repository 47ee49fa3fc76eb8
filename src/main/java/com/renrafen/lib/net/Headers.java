package com.renrafen.lib.net;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request headers for NetManager. */
public class Headers {

    final Map<String, String> values = new LinkedHashMap<>();

    public static Headers create() {
        return new Headers();
    }

    public Headers add(String name, String value) {
        values.put(name, value);
        return this;
    }
}
