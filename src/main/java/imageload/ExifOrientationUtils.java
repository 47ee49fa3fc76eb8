package imageload;

import coil.decode.ExifOrientationPolicy;

import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.Z_2;

public abstract class ExifOrientationUtils{
	public static final Set exifMimeTypes;
	
	/** Return 'true' if the rotation is non-zero. */
	public static final boolean hasExifOrientation(ExifInfo that) {
		// Negative rotation counts as no orientation.
		return that.getRotationDegrees() > 0;
	}
	
	/** Return 'true' if the rotation is 90 or 270 degrees. */
	public static final boolean isRotated(ExifInfo that) {
		return that.getRotationDegrees() == 90 || that.getRotationDegrees() == 270;
	}
	
	/** Return 'true' if [ExifOrientationPolicy] should apply for the given [mimeType]. */
	public static final boolean shouldRespectExif(ExifOrientationPolicy policy, String mimeType){
		switch (policy) {
			case IGNORE :return false;
			case RESPECT_ALL :return true;
			// Limited to the types in exifMimeTypes; a null MIME type never qualifies.
			case RESPECT_PERFORMANCE: return mimeType != null && exifMimeTypes.contains(mimeType);
			default:
				throw new NoWhenBranchMatchedException();
		}
	}
	
	
	static  {
		// JPEG, WebP, HEIC and HEIF are the only types checked under RESPECT_PERFORMANCE.
		exifMimeTypes =   Z_2.j(new String[]{"image/jpeg", "image/webp", "image/heic", "image/heif"});
		
	}
}
