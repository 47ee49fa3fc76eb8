/*
 * Copies the encoder tables and fallback encoder from a Builder. Each encode call passes them and
 * the target stream to a new writer, so no writer state carries over between calls, and
 * encodeToBytes does the same into an in-memory buffer. The Builder collects encoders through
 * registerEncoder or a Configurator, and build copies its maps so that later registrations leave
 * already built encoders unchanged.
 */
package app.encoding;

import encoders.ObjectEncoder;
import encoders.config.Configurator;
import encoders.config.EncoderConfig;

import com.google.firebase.encoders.EncodingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Encodes objects in protobuf format using the registered encoders.
 */
public class ProtoEncoder {
	/**
	 * Maps a class to its ObjectEncoder; the raw type means entries are not checked at compile
	 * time.
	 */
	public final Map objectEncoders;
	public final Map valueEncoders;
	public final ObjectEncoder fallbackEncoder;

	public ProtoEncoder(Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder) {
		this.objectEncoders = objectEncoders;
		this.valueEncoders = valueEncoders;
		this.fallbackEncoder = fallbackEncoder;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public void encode(Object value, OutputStream outputStream) throws IOException {
		new com.google.firebase.encoders.proto.b_2(outputStream, objectEncoders, valueEncoders, fallbackEncoder).t(value);
	}

	/**
	 * Encodes an object to bytes in proto format.
	 *
	 * @param value any object to encode.
	 */
	public byte[] encodeToBytes(Object value) {
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			encode(value, outputStream);
		} catch (IOException e) {
			// ByteArrayOutputStream does not throw IOException on its writes.
		}
		return outputStream.toByteArray();
	}

	public static final class Builder implements EncoderConfig {

		// Fallback encoder that fails for any type without a registered encoder.
		public static final ObjectEncoder DEFAULT_ENCODER =
				(obj, ctx) -> {
					// For example, a java.util.Date value with no encoder fails with "Couldn't
					// find encoder for type java.util.Date".
					throw new EncodingException(
							"Couldn't find encoder for type " + obj.getClass().getCanonicalName());
				};

		public final Map objectEncoders = new HashMap<>();
		public final Map valueEncoders = new HashMap<>();
		/**
		 * Used for any value whose class has no registered encoder; the default throws.
		 */
		public ObjectEncoder fallbackEncoder = DEFAULT_ENCODER;

		public Builder() {}

		@Override
		public Builder registerEncoder(Class clazz, ObjectEncoder encoder) {
			objectEncoders.put(clazz, encoder);
			// A class keeps only one kind of encoder: registering an object encoder drops any
			// value encoder for that class.
			valueEncoders.remove(clazz);
			return this;
		}

		public Builder configure(Configurator configurator) {
			configurator.configure(this);
			return this;
		}

		public ProtoEncoder build() {
			return new ProtoEncoder(
					new HashMap<>(objectEncoders), new HashMap<>(valueEncoders), fallbackEncoder);
		}
	}
}
