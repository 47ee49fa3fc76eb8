/*
 * Wraps a drawable, URI and scale in a NativeAd.Image whose three overridden getters return
 * exactly the values given to the constructor.
 */
package ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdImage extends NativeAd.Image {
    final public Drawable drawable;
    final public Uri uri;
    /**
     * Returned unchanged by getScale; the constructor applies no range check.
     */
    final public double scale;

    public NativeAdImage(Drawable drawable, Uri uri, double scale) {
        this.drawable = drawable;
        this.uri = uri;
        this.scale = scale;
    }


    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public double getScale() {
        return this.scale;
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }
}
