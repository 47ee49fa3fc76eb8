/*
 * Wraps an InputStream so that available() reports a large positive number until a read returns
 * -1, and 0 after that. Each read delegates and passes its count through trackRead, which is the
 * only place the end of stream is recorded; skip and close go straight to the delegate.
 */
package imageload;

import java.io.IOException;
import java.io.InputStream;

public final class EofTrackingInputStream extends InputStream {
	/**
	 * 1073741824 is 2^30; it stays fixed until the end of stream because byte counts are never
	 * subtracted.
	 */
	public int remaining = 1073741824;
	
	public final InputStream delegate;
	
	public EofTrackingInputStream(InputStream delegate){
		this.delegate = delegate;
	}
	
	public final int trackRead(int bytesRead) {
		// Only -1 changes state; a read of 0 bytes leaves remaining unchanged.
		if (bytesRead == -1) {
			this.remaining = 0;
		}
		
		return bytesRead;
	}
	public int available() {
		return this.remaining;
	}
	
	public void close()throws IOException {
		this.delegate.close();
	}
	
	public int read() throws IOException{
		int result = this.delegate.read();
		return this.trackRead(result);
	}
	
	public long skip(long n) throws IOException {
		// Skipping to the end does not mark the end of stream; only a read returning -1 does.
		return this.delegate.skip(n);
	}
	
	public int read(byte[] b)throws IOException {
		int result = this.delegate.read(b);
		return this.trackRead(result);
	}
	public int read(byte[] b, int off, int len) throws IOException {
		int result = this.delegate.read(b, off, len);
		return this.trackRead(result);
	}
}
