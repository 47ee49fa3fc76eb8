/*
 * Metadata carrying a single string key for an image source.
 */
package imageload;

public final class StringSource extends ImageDataSource.Metadata {

	public final String key ;

	public StringSource(String key) {
		super();
		this.key = key;
	}
	
	
}
