/*
 * Decoder that also exposes its JSON configuration and can read the next value whole as a
 * JsonElement.
 */
package serial.json;

import encoding.CompositeDecoder;

import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.json.JsonElement;

public interface JsonDecoder extends Decoder, CompositeDecoder {

    JsonConfiguration getConfiguration();

    JsonElement decodeJsonElement();
}
