/*
 * Exposes the SerializersModule that a format uses to look up serializers.
 */
package app.serialization;

import serialization.module.SerializersModule;

public interface SerializersModuleOwner {
    SerializersModule getSerializersModule();
}
