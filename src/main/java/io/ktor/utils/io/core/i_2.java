/*
 * Maps a java.nio byte order onto this package's ByteOrder: big-endian stays big-endian, and
 * anything else, null included, becomes little-endian; a delegates to b.
 */
package io.ktor.utils.io.core;

public abstract class i_2 {
    public static final ByteOrder a(java.nio.ByteOrder order) {
        return b(order);
    }

    public static final ByteOrder b(java.nio.ByteOrder order) {
        return order == java.nio.ByteOrder.BIG_ENDIAN ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
    }
}
