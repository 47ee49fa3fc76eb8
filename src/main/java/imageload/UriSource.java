package imageload;

import android.net.Uri;

/**
 * Source metadata holding a {@link Uri}.
 */
public final class UriSource extends ImageDataSource.Metadata {
   
   /**
    * Stored as given; the constructor does not check for null.
    */
   public final Uri uri;

	public UriSource(Uri uri) {
		super();
		this.uri = uri;
	}
	
	
}
