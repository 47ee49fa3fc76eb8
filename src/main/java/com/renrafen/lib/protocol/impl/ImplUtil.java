package com.renrafen.lib.protocol.impl;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the one implementation of an abstract type X: the class named XImpl beside it, made once through
 * its (private) no-argument constructor and kept.
 */
public final class ImplUtil {

    private static final ConcurrentHashMap<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private ImplUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> type) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            synchronized (INSTANCES) {
                instance = INSTANCES.get(type);
                if (instance == null) {
                    try {
                        Class<?> impl = Class.forName(type.getName() + "Impl", true, type.getClassLoader());
                        Constructor<?> constructor = impl.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        instance = constructor.newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("no implementation of " + type.getName(), e);
                    }
                    INSTANCES.put(type, instance);
                }
            }
        }
        return (T) instance;
    }
}
