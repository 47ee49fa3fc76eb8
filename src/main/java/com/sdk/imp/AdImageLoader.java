/*
 * Loads an image from a URL through the SDK image loader, decodes the downloaded file and puts the
 * bitmap into the given ImageView. On failure the view is left as it was.
 */
package com.sdk.imp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import ads.image.ImageLoader;
import ads.image.ImageLoader.ImageLoadListener;

import com.sdk.api.InternalAdError;

public abstract class AdImageLoader {

    public static void loadImageInto(Context context, final ImageView imageView, String url) {
        // An empty URL or a null view returns at once without starting a load.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        ImageLoader.loadImage(context, url, false, new ImageLoadListener() {
            @Override
            public void onLoadSuccess(String imageUrl, String path, boolean fromCache) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            }

            @Override
            public void onLoadFailed(String imageUrl, InternalAdError errorCode) {

            }
        });
    }
}
