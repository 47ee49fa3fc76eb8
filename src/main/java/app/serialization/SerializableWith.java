/*
 * Runtime-visible annotation that names a serializer class; it defaults to KSerializer itself.
 */
package app.serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlinx.serialization.KSerializer;

@Retention(RetentionPolicy.RUNTIME)
public @interface SerializableWith {
    Class with() default KSerializer.class;
}
