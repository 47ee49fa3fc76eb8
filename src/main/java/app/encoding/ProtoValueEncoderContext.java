/*
 * A reusable context: reset points it at a field and an inline mode, and after that exactly one
 * add call may pass a value to protoWriter for that field. A second add before the next reset
 * throws EncodingException.
 */
package app.encoding;

import encoders.FieldDescriptor;
import encoders.ValueEncoderContext;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;

/**
 * A {@link ValueEncoderContext} that writes a single primitive value for the current field.
 */
public class ProtoValueEncoderContext implements ValueEncoderContext {

	public final com.google.firebase.encoders.proto.b_2 protoWriter;
	/**
	 * Cleared only by reset.
	 */
	public boolean valueWritten = false;
	public FieldDescriptor currentField;
	public boolean inline = false;

	public ProtoValueEncoderContext(com.google.firebase.encoders.proto.b_2 protoWriter) {
		this.protoWriter = protoWriter;
	}

	@Override
	public ValueEncoderContext add(String value) throws IOException {
		checkNotWritten();
		protoWriter.i(currentField, value, inline);
		return this;
	}

	@Override
	public ValueEncoderContext addBoolean(boolean value) throws IOException {
		checkNotWritten();
		protoWriter.o(currentField, value, inline);
		return this;
	}

	public final void checkNotWritten() {
		if (valueWritten) {
			throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
		}
		// Set before the write, so a failed write still counts as written until the next reset.
		valueWritten = true;
	}

	public void reset(FieldDescriptor field, boolean inline) {
		valueWritten = false;
		currentField = field;
		this.inline = inline;
	}
}
