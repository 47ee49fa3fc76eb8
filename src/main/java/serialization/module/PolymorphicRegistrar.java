/*
 * Declares callbacks for registering polymorphic serializers per base class: one for a concrete
 * subclass with its serializer, and one each for default serializer and deserializer provider
 * functions.
 */
package serialization.module;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;

public interface PolymorphicRegistrar {
    void registerPolymorphicSerializer(KClass baseClass, KClass actualClass, KSerializer actualSerializer);

    void registerPolymorphicDefault(KClass baseClass, Function1 defaultSerializerProvider);

    void registerPolymorphicDefaultDeserializer(KClass baseClass, Function1 defaultDeserializerProvider);
}
