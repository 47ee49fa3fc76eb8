/*
 * Static entry points for finding serializers by class, by type within a SerializersModule, or for
 * a list of type arguments. Each one passes its arguments unchanged to the VastTask method of the
 * same name, so all behaviour lives there, including nullable handling, the isNullable flag and
 * any lookup failure.
 */
package app.serialization;

import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;

import kotlinx.serialization.KSerializer;

import serialization.module.SerializersModule;

public abstract class SerializersKt {
    public static final KSerializer serializerForClass(KClass kClass, List typeArgumentsList, List argumentSerializersList) {
        return VastTask.serializerForClass(kClass, typeArgumentsList, argumentSerializersList);
    }

    public static final KSerializer serializerForType(SerializersModule module, KType type) {
        return VastTask.serializerForType(module, type);
    }

    public static final KSerializer defaultSerializer(KClass kClass) {
        return VastTask.defaultSerializer(kClass);
    }

    public static final KSerializer serializerForTypeNullable(SerializersModule module, kotlin.reflect.KType type) {
        return VastTask.serializerForTypeNullable(module, type);
    }

    public static final List typeArgumentSerializers(SerializersModule module, List typeArgumentsList, boolean isNullable) {
        return VastTask.typeArgumentSerializers(module, typeArgumentsList, isNullable);
    }
}
