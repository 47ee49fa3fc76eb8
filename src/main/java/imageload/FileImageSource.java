/*
 * Image data source backed by a file path on an Okio FileSystem. getSource opens a buffered source
 * lazily on the first call and returns that same source afterwards. close marks the source closed
 * and quietly closes both that buffer and an optional extra Closeable. Both methods are
 * synchronized on the instance, so a getSource that races with close either gets the open buffer
 * or throws.
 */
package imageload;

import imageutil.ImageUtils;

import java.io.Closeable;

import okio.BufferedSource;
import okio.FileSystem;
import okio.Okio;
import okio.Path;

public final class FileImageSource
  extends ImageDataSource {
   public final Closeable closeable ;
   public final FileSystem fileSystem;

   public final String key;
   public final ImageDataSource.Metadata  metadata;
	public final Path path ;
	
	/**
	 * Null until the first getSource, then reused.
	 */
	public BufferedSource source;
	public boolean closed;
	
	public final void assertNotClosed() {
		if (this.closed) {
			throw new IllegalStateException("closed");
		}
	}
	
	public FileImageSource(Path path,
	FileSystem fileSystem,String key,
	Closeable closeable,
	ImageDataSource.Metadata metadata){
		super(null);
		this.path = path;
		this.fileSystem = fileSystem;
		this.key = key;
		this.closeable = closeable;
		this.metadata = metadata;
	}

	@Override
	public synchronized void close() {
		// closed is set first, so any later getSource throws IllegalStateException instead of
		// reopening the file.
		this.closed = true;
		if (this.source != null) {
			ImageUtils.closeQuietly(this.source);
		}
		
		if (this.closeable  != null) {
			ImageUtils.closeQuietly(this.closeable);
		}
	}
	
	@Override
	public synchronized BufferedSource getSource() {
		try {
			this.assertNotClosed();
			BufferedSource okioSource = this.source;
			if (okioSource != null) {
				return okioSource;
			} else {
				// Opening can throw IOException; it is rethrown unchanged through sneakyThrow,
				// since the method declares no checked exceptions.
				okioSource = Okio.buffer(this.getFileSystem().source( this.path ));
				this.source = okioSource;
				return okioSource;
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	public final String getKey() {
		return this.key;
	}
	
	public FileSystem getFileSystem() {
		return this.fileSystem;
	}
	
	@Override
	public ImageDataSource.Metadata getMetadata() {
		return this.metadata;
	}

	// Rethrows checked exceptions (such as IOException) without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The generic cast is erased, so the original exception propagates as-is; the return type
		// only lets callers write throw.
		throw (T) thrown;
	}
}
