/*
 * Reads one value from a Decoder, with the value's shape given by its SerialDescriptor.
 */
package app.serialization;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;

public interface Deserializer {
    SerialDescriptor getDescriptor();

    Object deserialize(Decoder decoder);
}
