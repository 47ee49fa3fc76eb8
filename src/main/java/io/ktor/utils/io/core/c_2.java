/*
 * Holds one shared static instance and returns it from the accessor.
 */
package io.ktor.utils.io.core;

public abstract class c_2 {
    public static final L9.g a = new m_2(0, 0, null, 7, null);

    public static final L9.g a() {
        return a;
    }
}
