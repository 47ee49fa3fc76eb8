/*
 * Encoder that also exposes its JSON configuration and can write a prebuilt JsonElement directly.
 */
package serial.json;

import encoding.CompositeEncoder;

import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonElement;

public interface JsonEncoder extends Encoder, CompositeEncoder {

    JsonConfiguration getConfiguration();

    void encodeJsonElement(JsonElement element);
}
