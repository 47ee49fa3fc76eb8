/*
 * Holds a single shared SerializersModule, built once in a static initializer from five S_2.h()
 * results and returned by getEmptyModule.
 */
package serialization.module;

import kotlin.collections.S_2;

public abstract class EmptyModules {
    public final static SerializersModule emptyModule;

    static {
        emptyModule = new SerializersModuleImpl(S_2.h(), S_2.h(), S_2.h(), S_2.h(), S_2.h());
    }

    public static final SerializersModule getEmptyModule() {
        return EmptyModules.emptyModule;
    }
}
