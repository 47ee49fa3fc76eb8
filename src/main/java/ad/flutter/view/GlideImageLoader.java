/*
 * Adapts Glide to the ImageLoaderEngine interface. loadImage picks a Glide RequestManager from
 * whatever host object it is given and builds a request that may decode as GIF. It then applies
 * either a circular border or rounded corners from the option flags and loads the result into the
 * ImageView. Unsupported host types throw IllegalArgumentException before any request is made.
 */
package ad.flutter.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import image.border.CircleBorderTransformation;
import image.corner.RoundedCornerTransformation;

import imageloader.ImageLoaderEngine;
import imageengine.ImageOptions;

public class GlideImageLoader implements ImageLoaderEngine {
    @Override
    public void loadImage(Object context, ImageView target, Object src, ImageOptions options) {
        RequestManager requestManager = this.getRequestManager(context);
        RequestBuilder builder;
        // Flag 2 switches the request to GIF decoding; null options mean a plain load.
        if (options != null && options.hasFlag(2)) {
            builder = requestManager.asGif().load(src);
        } else {
            builder = requestManager.load(src);
        }

        if (options != null) {
            // Flags 4 and 8 exclude each other here: when both are set, only the circle border is
            // applied.
            if (options.hasFlag(4)) {
                builder = builder.apply((new RequestOptions()).transform(new CircleBorderTransformation(options.getBorderWidth(), options.getBorderColor())));
            } else if (options.hasFlag(8)) {
                builder = builder.apply((new RequestOptions()).transform(new RoundedCornerTransformation(options.getCornerRadius(), options.getCornerMargin())));
            }
        }

        // Glide starts the load asynchronously and binds it to the target view.
        builder.into(target);
    }

    public final RequestManager getRequestManager(Object context) {
        RequestManager requestManager;
        boolean isContext;
        // FragmentActivity is checked before plain Activity because it is a subclass, so Glide
        // ties the request to the more specific lifecycle.
        if (context instanceof View) {
            requestManager = Glide.with((View)context);
        } else if (context instanceof Fragment) {
            requestManager = Glide.with((Fragment)context);
        } else if (context instanceof androidx.fragment.app.Fragment) {
            requestManager = Glide.with((androidx.fragment.app.Fragment)context);
        } else if (context instanceof FragmentActivity) {
            requestManager = Glide.with((FragmentActivity)context);
        } else if (context instanceof Activity) {
            requestManager = Glide.with((Activity)context);
        } else {
            // Any other Context, such as an Application, falls back to Glide.with(Context).
            isContext = context instanceof Context;
            if (isContext) {
                requestManager = Glide.with((Context)context);
            } else {
                String type;
                // The exception message names the class, or UNKNOWN for null input.
                if (context == null) {
                    type = "UNKNOWN";
                } else {
                    type = context.getClass().getName();
                }

                throw new IllegalArgumentException("Do not support type of " + type);
            }
        }

        return requestManager;
    }
}
