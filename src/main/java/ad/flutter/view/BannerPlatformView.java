/*
 * Plain platform view wrapping a white FrameLayout that can be filled before Flutter asks for it.
 * BannerViewPool creates one, puts the loaded banner into its container and stores it, and
 * BannerViewFactory later hands it to Flutter. dispose destroys the banner only if one was set.
 */
package ad.flutter.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.adapter.BannerAdWrapper;

import io.flutter.plugin.platform.PlatformView;

public class BannerPlatformView implements PlatformView {
    public final ViewGroup container;

    /**
     * Set after construction through setBanner; it may stay null, which dispose tolerates.
     */
    public BannerAdWrapper banner;

    public final ViewGroup getContainer() {
        return this.container;
    }

    public void setBanner(BannerAdWrapper banner) {
        this.banner = banner;
    }
    public void dispose() {
        if(banner != null) {
            banner.destroy();
            // Clearing the field means a second dispose does not destroy the banner again.
            this.banner = null;
        }

        this.container.removeAllViews();
    }

    public View getView() {
        return this.container;
    }

    public BannerPlatformView(Context context) {
        super();
        Log.e("BannerView" , "new preview");
        this.container = new FrameLayout(context);
        // -1 is opaque white as an ARGB int.
        this.container.setBackgroundColor(-1);
        this.container.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
    }
}
