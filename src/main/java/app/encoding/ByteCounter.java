package app.encoding;

import java.io.OutputStream;

/**
 * A {@link OutputStream} that only counts the amount of bytes it receives.
 *
 */
public final class ByteCounter extends OutputStream {
	/**
	 * Running total of the bytes written; it is never reset.
	 */
	public long count = 0;

	/**
	 * Returns the number of bytes passed to {@code write}.
	 *
	 * @return the number of bytes passed to {@code write}.
	 */
	public long getCount() {
		return count;
	}

	@Override
	public void write(int b) {
		// Range of b does not matter for the count.
		count++;
	}

	@Override
	public void write(byte[] b) {
		// Only the length counts here, so the array contents are never read.
		count += b.length;
	}

	@Override
	public void write(byte[] b, int off, int len) {
		// The last check catches int overflow of off + len, for example off 1 and len
		// Integer.MAX_VALUE.
		if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
			throw new IndexOutOfBoundsException();
		}
		count += len;
	}
}
