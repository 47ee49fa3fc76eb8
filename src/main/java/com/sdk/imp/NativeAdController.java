/*
 * Turns loaded ad data into a native ad view and reports it to the listener inherited from
 * BaseAdAgent. bindAd wraps the data in a NativeAd, attaches load and impression listeners and
 * starts loading. When the load succeeds, AdLoadListener inflates the common native layout, fills
 * the icon, cover, title, description and call-to-action, and registers the root for interaction
 * before handing the view to onViewPrepared. The images are fetched asynchronously through
 * ImageLoader, so they can appear after the view has already been delivered. The load, release and
 * pause overrides forward to destroy, onPause and onResume on the current NativeAd.
 */
package com.sdk.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sdk.api.InternalAdError;
import com.sdk.api.NativeAd;
import com.sdk.api.ResourceIds;
import com.sdk.imp.internal.loader.Ad;

import ads.image.ImageLoader;
import ads.util.LogUtils;

import java.io.FileInputStream;

public class NativeAdController extends BaseAdAgent {

    /**
     * The ad created by the latest bindAd call; the lifecycle methods and isReady act on it and do
     * nothing while it is null.
     */
    public NativeAd nativeAd;

    public NativeAdController(Context context, String posId, BaseAdListener baseAdListener) {
        super(context, posId, baseAdListener);
    }

    @Override
    public void bindAd(Ad data) {
        nativeAd = new NativeAd(placementId);
        adModel = nativeAd;
        nativeAd.setCommonRawAd(data);
        nativeAd.setListener(new AdLoadListener());
        nativeAd.setImpressionListener(new NativeAd.NativeImpressionListener() {
            @Override
            public void onAdImpression() {
                if (listener != null) {
                    listener.onImpresssion();
                }
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        nativeAd.loadCommonAd();
    }

    @Override
    public boolean isReady() {
        // True only after bindAd has created an ad and that ad reports itself available.
        return nativeAd != null && nativeAd.isAvailAble();
    }

    @Override
    public void load() {
        LogUtils.v("CommonAdView", "CommonNativeAdController onDestroy");
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void release() {
        LogUtils.v("CommonAdView", "CommonNativeAdController onPause");
        if (nativeAd != null) {
            nativeAd.onPause();
        }
    }

    @Override
    public void pause() {
        LogUtils.v("CommonAdView", "CommonNativeAdController onResume");
        if (nativeAd != null) {
            nativeAd.onResume();
        }
    }

    /**
     * Inner class, so it reads the outer context and listener fields when the NativeAd reports a
     * result.
     */
    public class AdLoadListener implements NativeAd.NativeListener {

        @Override
        public void onAdLoaded(NativeAd ad) {
            if (ad == null) {
                return;
            }
            // Inflated without a parent; the listener receives this root view and decides where to
            // attach it.
            View adView = View.inflate(context, ResourceIds.layout.common_native_ad_layout, null);
            String icon = ad.getIconUrl();
            ImageView ivIcon = (ImageView) adView.findViewById(ResourceIds.id.native_icon_image);
            loadImage(context, ivIcon, icon);

            String cover = ad.getCoverImageUrl();
            LogUtils.v("CommonAdView", "CommonVideoAdController cover image:" + cover);
            // An empty cover URL leaves the main image view untouched; otherwise it is filled
            // through loadGifImage, which handles both GIF and still images.
            if (!TextUtils.isEmpty(cover)) {
                GifImageView coverImage = (GifImageView) adView.findViewById(ResourceIds.id.native_main_image);
                loadGifImage(context, coverImage, cover);
            }

            AutoResizeTextView tvTitle = (AutoResizeTextView) adView.findViewById(ResourceIds.id.native_title);
            AutoResizeTextView tvDesc = (AutoResizeTextView) adView.findViewById(ResourceIds.id.native_des);
            Button ctaBtn = (Button) adView.findViewById(ResourceIds.id.native_cta);

            // INVISIBLE rather than GONE, so an empty title or description still takes up its
            // space and the layout does not shift.
            if (TextUtils.isEmpty(ad.getTitle())) {
                tvTitle.setVisibility(View.INVISIBLE);
            } else {
                tvTitle.setText(ad.getTitle());
            }
            String desc = ad.getAdBody();
            if (TextUtils.isEmpty(desc)) {
                tvDesc.setVisibility(View.INVISIBLE);
            } else {
                tvDesc.setText(desc);
            }

            String cta = ad.getButtonTxt();
            // With no button text the button keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(cta)) {
                ctaBtn.setText(cta);
            }
            // Clicks and impressions are tracked on the rl_parent view, which is registered before
            // the view is handed to onViewPrepared.
            ad.registerViewForInteraction(adView.findViewById(ResourceIds.id.rl_parent));
            if (listener != null) {
                listener.onViewPrepared(adView);
            }
        }

        @Override
        public void onFailed(int type) {
            LogUtils.v("CommonAdView", "CommonNativeAdController onFailed:" + type);
            if (listener != null) {
                listener.onViewPrepareFailed(type);
            }
        }
    }

    /**
     * Fetches path through ImageLoader and puts the result into a GifImageView; an empty path or a
     * null view returns at once, and a failed download leaves the view unchanged.
     */
    public void loadGifImage(Context context, final GifImageView imageView, String path) {
        if (TextUtils.isEmpty(path) || imageView == null) {
            return;
        }
        ImageLoader.loadImage(context, path, false, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadFailed(String url, InternalAdError error) {
            }

            @Override
            public void onLoadSuccess(String url, String file, boolean isDirectly) {
                // When the segment returned for the URL equals "gif", ignoring case, the
                // downloaded file is streamed into setGifImage; any other value is decoded as a
                // bitmap.
                String type = BitmapLoader.getLastSegment(url);
                try {
                    if ("gif".equalsIgnoreCase(type)) {
                        FileInputStream fis = new FileInputStream(file);
                        imageView.setGifImage(fis);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(file);
                        imageView.setImageBitmap(bitmap);
                    }
                    // Runs only if no exception was thrown, so a failed decode leaves the view's
                    // visibility as it was.
                    imageView.setVisibility(View.VISIBLE);
                } catch (Throwable t) {
                    new StringBuilder().append("download image error: ").append(t.getMessage());
                }
            }
        });
    }

    /**
     * Same flow as loadGifImage but always decodes a bitmap, with no type check and no exception
     * handling around the decode.
     */
    public void loadImage(Context context, final ImageView imageView, String path) {
        if (TextUtils.isEmpty(path) || imageView == null) {
            return;
        }
        ImageLoader.loadImage(context, path, false, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadFailed(String url, InternalAdError error) {
            }

            @Override
            public void onLoadSuccess(String url, String file, boolean isDirectly) {
                // The view is made visible before decoding, so a file that fails to decode still
                // leaves a visible view with a null bitmap.
                imageView.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeFile(file);
                imageView.setImageBitmap(bitmap);
            }
        });
    }
}
