/*
 * Parses an event message from a byte buffer in the layout the encoder writes: two null-terminated
 * strings, two longs for duration and id, then every remaining byte as message data, wrapped in a
 * Metadata.
 */
package ads.metadata;

import decoder.BufferDecoder;
import decoder.MetadataInput;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

import media.ByteReader;
import media.MediaChecks;

public final class EventMessageDecoder extends BufferDecoder {
    @Override
    public Metadata decode(MetadataInput inputBuffer, ByteBuffer byteBuffer) {
        return new Metadata(decodeEventMessage(new ByteReader(byteBuffer.array(), byteBuffer.limit())));
    }

    public EventMessage decodeEventMessage(ByteReader reader) {
        // Java evaluates these arguments left to right, which keeps the reads in stream order; a
        // null string from the reader fails checkNotNull.
        return new EventMessage((String) MediaChecks.checkNotNull(reader.readNullTerminatedString()), (String) MediaChecks.checkNotNull(reader.readNullTerminatedString()), reader.readLong(), reader.readLong(), Arrays.copyOfRange(reader.getData(), reader.getPosition(), reader.limit()));
    }
}
