package com.renrafen.lib.protocol.impl;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the implementation of a library's abstract entry type: the class named like it with
 * "Impl" appended, in the same package, made once through its (private) no-argument constructor.
 */
public class ImplUtil {
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    public static synchronized <T> T getInstance(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                Constructor<?> constructor = Class.forName(type.getName() + "Impl").getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no implementation of " + type.getName(), e);
            }
            instances.put(type, instance);
        }
        return type.cast(instance);
    }
}
