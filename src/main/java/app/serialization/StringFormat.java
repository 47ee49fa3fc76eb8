/*
 * Text format: decodes a string through a Deserializer and encodes a value through a Serializer.
 */
package app.serialization;

public interface StringFormat extends SerializersModuleOwner {
    Object decodeFromString(Deserializer deserializer, String string);

    String encodeToString(Serializer serializer, Object value);
}
