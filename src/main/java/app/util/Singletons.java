/*
 * Holds one shared instance, created eagerly when the class loads.
 */
package app.util;

import org.jetbrains.annotations.NotNull;

public final class Singletons {
    @NotNull
    public static final Singletons INSTANCE = new Singletons();
}
