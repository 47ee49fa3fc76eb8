/*
 * Wraps a transparent, full-size FrameLayout as a Flutter platform view that can show a native ad
 * view and own the loader that fills it. The same view can be handed to Flutter before or after an
 * ad arrives.
 */
package ad.flutter.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.plugin.platform.PlatformView;

import ads.adapter.NativeAdWrapper;

public class AdPlatformView implements PlatformView {
    public final ViewGroup container;
    public NativeAdWrapper loader;

    public AdPlatformView(Context context) {
        container = new FrameLayout(context);
        container.setBackgroundColor(0);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final ViewGroup getContainer() {
        return container;
    }

    public void setLoader(NativeAdWrapper loader) {
        this.loader = loader;
    }

    @Override
    public void dispose() {
        if (loader != null) {
            loader.destroy();
            // Clearing the field means a second dispose skips destroy and only empties the
            // container again.
            loader = null;
        }
        container.removeAllViews();
    }

    @Override
    public View getView() {
        return container;
    }
}
