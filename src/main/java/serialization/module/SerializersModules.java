/*
 * Supplies the shared module from EmptyModules as the default module.
 */
package serialization.module;

public abstract class SerializersModules {
    public static final SerializersModule getDefaultModule() {
        return EmptyModules.getEmptyModule();
    }
}
