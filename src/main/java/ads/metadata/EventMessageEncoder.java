/*
 * Serializes an EventMessage as scheme id and value as null-terminated strings, duration and id as
 * 8-byte big-endian longs, then the raw message data.
 */
package ads.metadata;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EventMessageEncoder {
    public final ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
    public final DataOutputStream dataStream = new DataOutputStream(this.byteStream);

    public byte[] encode(EventMessage eventMessage) {
        // The streams are reused, so earlier output is cleared first, and one instance must not
        // encode on two threads at once.
        this.byteStream.reset();
        try {
            writeNullTerminated(this.dataStream, eventMessage.schemeIdUri);
            String str = eventMessage.value;
            if (str == null) {
                // A null value is written as an empty string and so decodes back as "" rather than
                // null.
                str = "";
            }
            writeNullTerminated(this.dataStream, str);
            this.dataStream.writeLong(eventMessage.durationMs);
            this.dataStream.writeLong(eventMessage.id);
            this.dataStream.write(eventMessage.messageData);
            this.dataStream.flush();
            return this.byteStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void writeNullTerminated(DataOutputStream dataOutputStream, String str) throws IOException {
        // writeBytes keeps only the low byte of each char.
        dataOutputStream.writeBytes(str);
        dataOutputStream.writeByte(0);
    }
}
