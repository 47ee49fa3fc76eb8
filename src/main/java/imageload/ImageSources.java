/*
 * Factory methods for ImageDataSource. Okio stream inputs become StreamImageSource instances given
 * the context's cache directory, and file paths become FileImageSource instances. The mask
 * overload of fromFile resets selected arguments to defaults before delegating.
 */
package imageload;

import android.content.Context;

import imageutil.ImageUtils;

import java.io.Closeable;

import okio.BufferedSource;
import okio.FileSystem;
import okio.Path;

public abstract class ImageSources {
	
	/** Create an image source from an Okio source. */
	public static final ImageDataSource fromSource( BufferedSource source,  Context context){
		// Metadata is null here; fromSourceWithMetadata attaches one.
		return new StreamImageSource(source, ImageUtils.getSafeCacheDir(context), null);
	}
	/** Create an image source from an Okio source with metadata. */
	public static final ImageDataSource  fromSourceWithMetadata( BufferedSource source,
	Context context,
	ImageDataSource.Metadata metadata){
		return new StreamImageSource(source, ImageUtils.getSafeCacheDir(context), metadata);
	}
	public static final ImageDataSource  fromFile( Path path,  FileSystem fileSystem,
	 String key, Closeable closeable ){
		return new FileImageSource(path, fileSystem, key, closeable, null);
	}
	public static  ImageDataSource  fromFile( Path path,   FileSystem  fileSystem,
	  String key,  Closeable closeable,int mask, Object marker ){
		// Bit value 2 swaps in FileSystem.SYSTEM, 4 clears key, and 8 clears closeable; for
		// example, mask 6 uses SYSTEM with a null key and keeps closeable.
		if ((mask & 2) != 0) {
			fileSystem = FileSystem.SYSTEM;
		}
		
		if ((mask & 4) != 0) {
			key = null;
		}
		
		if ((mask & 8) != 0) {
			closeable = null;
		}
		
		return fromFile(path, fileSystem, key, closeable);
	}
}
