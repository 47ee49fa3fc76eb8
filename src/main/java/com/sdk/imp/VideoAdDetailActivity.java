/*
 * Shows the detail screen of an incentive video ad: cover image, icon, title, call-to-action
 * button and, for download or deep-link ads, a rating and download count. launch() hands over the
 * VastAgent and the full-screen choice through static fields and starts either this activity or a
 * landscape activity. onCreate binds the views and calls loadImages, which picks the best
 * companion ad and loads the cover and icon bitmaps asynchronously. Every decoded bitmap and every
 * onResume redraws through updateViews. Clicks on the cover, icon or button are reported with a
 * source code. Close and back notify the static adListener on the background executor.
 */
package com.sdk.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import ads.image.ImageLoader;
import ads.image.ImageLoader.ImageLoadListener;
import core.ClickReporter;
import ads.util.BackgroundExecutor2;
import app.videocache.VideoCache;

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.api.IncentiveVideoAd;
import com.sdk.api.InternalAdError;
import com.sdk.api.ResourceIds;
import com.sdk.imp.internal.loader.Ad;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VideoAdDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so these listeners are shared by every instance. setListeners stores them, and a
     * null listener turns off the matching callbacks in onClick and onKeyDown.
     */
    public static IncentiveVideoAd.IncentiveVideoAdListener adListener;
    public static IncentiveVideoAd.IncentiveUserBehaviorListener userBehaviorListener;

    /**
     * Static handoff from launch() to the activity, so launch must run first in the process. A
     * later launch replaces the agent seen by any instance already open.
     */
    public static boolean fullScreen;
    public static VastAgent vastAgent;
    public ImageView replayView;
    public ImageView closeView;
    /**
     * Filled by the loadImages callbacks and set to null when a load or decode fails. updateViews
     * falls back to the video thumbnail while they are empty.
     */
    public WeakReference<Bitmap> coverImageRef;
    public WeakReference<Bitmap> iconImageRef;
    public ImageView coverView;
    public ImageView iconView;
    public TextView titleView;
    public TextView downloadNumView;
    public Button ctaButton;
    public RatingBar ratingBar;
    public ViewGroup downloadInfoLayout;
    public FrameLayout iconLayout;
    public FrameLayout titleLayout;

    /**
     * Set at the end of onCreate; reportClick sends the milliseconds elapsed since then as the
     * click duration.
     */
    public long startTime;

    public static void setListeners(IncentiveVideoAd.IncentiveVideoAdListener listener,
            IncentiveVideoAd.IncentiveUserBehaviorListener userBehaviorListener) {
        adListener = listener;
        VideoAdDetailActivity.userBehaviorListener = userBehaviorListener;
    }

    /**
     * Returns false and starts nothing when the context or agent is null. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start the screen.
     */
    public static boolean launch(Context context, VastAgent vastAgent, boolean isFullScreen) {
        if (context == null || vastAgent == null) {
            return false;
        }
        VideoAdDetailActivity.vastAgent = vastAgent;
        fullScreen = isFullScreen;

        if (isFullScreen) {
            Intent intent = new Intent(context, VideoAdDetailLandscapeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, VideoAdDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    public final void reportClick(int clickFrom) {
        // A click counts only when the ad has a non-empty package URL; otherwise nothing is
        // reported at all. The agent's click report, the companion CLICK_TRACKING event and the
        // ClickReporter event then run in that order on the calling thread.
        if (vastAgent.getModel().getAd() != null
                && !TextUtils.isEmpty(vastAgent.getModel().getAd().getPkgUrl())) {
            vastAgent.reportClick(this);
            reportEvent(VastAgent.ReportEvent.CLICK_TRACKING);

            Ad adData = vastAgent.getModel().getAd();
            // For example, a click 4 s after onCreate finished sends a duration of 4000.
            long duration = System.currentTimeMillis() - startTime;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("click_from", String.valueOf(clickFrom));
            ClickReporter.reportEvent(Const.Event.REPORT_CLICK, adData, adData.getPosid(), 0, duration, params);
        }
    }

    /**
     * Runs on every onResume and whenever loadImages decodes a bitmap, so the views show it at
     * once; once shown, the view keeps the bitmap behind the weak ref alive.
     */
    public final void updateViews() {
        if (vastAgent == null || vastAgent.getModel() == null) {
            return;
        }
        Bitmap bitmap = null;
        if (coverImageRef != null && coverImageRef.get() != null) {
            coverView.setImageBitmap(coverImageRef.get());
            bitmap = coverImageRef.get();
        } else {
            // Without a decoded cover, the thumbnail of the cached video file is used, and the
            // same bitmap later serves as the icon fallback.
            bitmap = BitmapLoader.getVideoThumbnail(
                    VideoCache.getEntryPath(vastAgent.getModel().getVideolUrl(this)));
            if (bitmap != null) {
                coverView.setImageBitmap(bitmap);
            }
        }

        String ctaStr = vastAgent.getModel().getButtonTxt();
        // The literal text "null" after trimming counts as missing, so the button keeps its layout
        // text.
        if (!TextUtils.isEmpty(ctaStr) && !"null".equals(ctaStr.trim())) {
            ctaButton.setText(ctaStr);
        }

        String titleStr = vastAgent.getModel().getAdTitle();
        // The title falls back to the description under the same empty-or-"null" rule.
        if (TextUtils.isEmpty(titleStr) || "null".equals(titleStr.trim())) {
            titleStr = vastAgent.getModel().getDescription();
        }
        titleView.setText(titleStr);

        if (iconImageRef != null && iconImageRef.get() != null) {
            iconView.setImageBitmap(iconImageRef.get());
        } else {
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
            }
        }

        VastModel model = vastAgent.getModel();
        // The rating and download count are shown only for download or deep-link ads.
        if (model != null && model.getAd() != null && (model.getAd().isDownloadType() || model.getAd().isDeepLink())) {
            float rating = (float) model.getRating();
            if (rating == 0f) {
                // A zero rating is replaced by a random value in [4, 5), since nextFloat is in [0,
                // 1). The value is stored in the model, so later redraws show the same number.
                rating = (float) (4.0f + (1.0f * new Random().nextFloat()));
                model.setRating(String.valueOf(rating));
            }
            // A rating below 3.0 hides the block; INVISIBLE keeps its space in the layout.
            if (rating >= 3.0) {
                ratingBar.setRating(rating);
                downloadInfoLayout.setVisibility(View.VISIBLE);
                String numberText = model.getDownloadNum();
                if (TextUtils.isEmpty(numberText)) {
                    // nextInt(9999999) + 1000000 gives 1,000,000 to 10,999,998. It is formatted
                    // with locale grouping and wrapped in parentheses, so 1234567 becomes
                    // "(1,234,567)" in an English locale, and is then stored in the model.
                    int randomNumber = new Random().nextInt(9999999) + 1000000;
                    String formatNum = NumberFormat.getInstance().format(randomNumber);
                    numberText = "(" + formatNum + ")";
                    model.setDownloadNum(numberText);
                }
                downloadNumView.setText(numberText);
            } else {
                downloadInfoLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            downloadInfoLayout.setVisibility(View.INVISIBLE);
            // With no drawable in the icon, the icon block is removed and the title layout takes
            // full width with a weight of 4.
            if (iconView.getDrawable() == null) {
                iconLayout.setVisibility(View.GONE);
                if (titleLayout != null) {
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 4);
                    titleLayout.setLayoutParams(params);
                }
            }
        }
    }

    public final void findViews() {
        replayView = (ImageView) findViewById(ResourceIds.id.iv_replay);
        // The replay control is never shown on this screen.
        replayView.setVisibility(View.GONE);
        closeView = (ImageView) findViewById(ResourceIds.id.iv_close);
        titleView = (TextView) findViewById(ResourceIds.id.tv_title);
        iconView = (ImageView) findViewById(ResourceIds.id.iv_icon);
        coverView = (ImageView) findViewById(ResourceIds.id.iv_cover_image);
        downloadNumView = (TextView) findViewById(ResourceIds.id.tv_download_num);
        ctaButton = (Button) findViewById(ResourceIds.id.btn_calltoaction);
        ratingBar = (RatingBar) findViewById(ResourceIds.id.item_rating);
        downloadInfoLayout = (ViewGroup) findViewById(ResourceIds.id.app_download_info);
        iconLayout = (FrameLayout) findViewById(ResourceIds.id.iv_icon_layout);
        titleLayout =  (FrameLayout) findViewById(ResourceIds.id.tv_title_layout);

        // The icon, cover, button, close icon and close_layout all route to onClick; the last two
        // both close the screen.
        iconView.setOnClickListener(this);
        findViewById(ResourceIds.id.close_layout).setOnClickListener(this);
        closeView.setOnClickListener(this);
        ctaButton.setOnClickListener(this);
        coverView.setOnClickListener(this);
    }

    /**
     * Loads asynchronously, fills the weak refs and draws each decoded bitmap through updateViews.
     */
    public final void loadImages() {
        // No null check on vastAgent here; onCreate calls this only after it has made sure the
        // agent is set.
        VastModel model = vastAgent.getModel();
        if (model == null) {
            return;
        }
        List<VastModel.CompanionAds> companionAds = model.getCompanionAds();
        // Only companions of at least 300x250 with a non-empty static resource list can be chosen.
        if (companionAds != null && companionAds.size() > 0) {
            VastModel.CompanionAds ca = null;
            final float targetRatio = (300f / 250f);
            float minDiffRatio = Float.MAX_VALUE;
            for (VastModel.CompanionAds companionAd : companionAds) {
                if (companionAd.getAdWidth() < 300
                        || companionAd.getAdHeight() < 250
                        || companionAd.getStaticResourceList() == null
                        || companionAd.getStaticResourceList().size() <= 0) {
                    continue;
                }
                // Example: with 320x250 (ratio 1.28, diff 0.08) and 728x600 (ratio about 1.2133,
                // diff about 0.0133), the loop keeps 728x600. A 600x500 entry, ratio exactly 1.2,
                // would stop the loop at once.
                float ratio = companionAd.getAdWidth() / (float) companionAd.getAdHeight();
                // an exact 300:250 ratio wins at once, otherwise keep the closest one
                if (ratio == 1.2f) {
                    ca = companionAd;
                    break;
                } else if (Math.abs(ratio - targetRatio) < minDiffRatio) {
                    ca = companionAd;
                    minDiffRatio = Math.abs(ratio - targetRatio);
                }
            }
            if (ca != null) {
                // The choice is stored on the agent; onCreate reads it back to decide whether to
                // report CREATE_VIEW.
                vastAgent.setCompanionAds(ca);
                List<String> list = ca.getStaticResourceList();
                // Only the first static resource is loaded as the cover.
                if (list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0))) {
                    ImageLoader.loadImage(AdSdk.getContext(),
                            list.get(0), false, new ImageLoadListener() {
                                @Override
                                public void onLoadSuccess(String imageUrl, String path, boolean fromCache) {
                                    try {
                                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                                        if (bitmap != null) {
                                            // Only a weak ref is kept; drawing it at once lets the
                                            // view hold the bitmap.
                                            coverImageRef = new WeakReference<Bitmap>(bitmap);
                                            updateViews();
                                        } else {
                                            coverImageRef = null;
                                        }
                                    } catch (Throwable e) {

                                    }
                                }

                                @Override
                                public void onLoadFailed(String imageUrl, InternalAdError errorCode) {
                                    // On a failed load the cover stays empty, so updateViews keeps
                                    // showing the video thumbnail.
                                    coverImageRef = null;
                                }
                            });
                } else {
                    coverImageRef = null;
                }
            }
        }

        // The icon loads the same way and, on success, also redraws through updateViews.
        if (!TextUtils.isEmpty(model.getIconUrl())) {
            ImageLoader.loadImage(AdSdk.getContext(),
                    model.getIconUrl(), false, new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String imageUrl, String path, boolean fromCache) {
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                if (bitmap != null) {
                                    iconImageRef = new WeakReference<Bitmap>(bitmap);
                                    updateViews();
                                } else {
                                    iconImageRef = null;
                                }
                            } catch (Throwable e) {

                            }
                        }

                        @Override
                        public void onLoadFailed(String imageUrl, InternalAdError errorCode) {
                            iconImageRef = null;
                        }
                    });
        } else {
            iconImageRef = null;
        }
    }

    /**
     * Does nothing when no agent is set.
     */
    public final void reportEvent(VastAgent.ReportEvent event) {
        if (vastAgent != null) {
            vastAgent.reportCompanionEvent(event);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Without adListener, closing only finishes, as back does. Otherwise the tracking, the
        // onFinished call and finish() all run on the background executor.
        if (viewId == ResourceIds.id.iv_close || viewId == ResourceIds.id.close_layout) {
            if (adListener != null) {
                BackgroundExecutor2.execute(new Runnable() {
                    @Override
                    public void run() {
                        vastAgent.trackEvent(VastAgent.ReportEvent.EXIT_FULL_SCREEN,
                                vastAgent.getPlaybackTime(), 0L);
                        getAdListener().onFinished();
                        finish();
                    }
                });
            } else {
                finish();
            }
        } else if (viewId == ResourceIds.id.btn_calltoaction
                || viewId == ResourceIds.id.iv_cover_image
                || viewId == ResourceIds.id.iv_icon) {
            // click_from codes: cover 1, icon 2, call-to-action button 3; 1 is also the default.
            int from = 1;
            if (viewId == ResourceIds.id.btn_calltoaction) {
                from = 3;
            } else if (viewId == ResourceIds.id.iv_cover_image) {
                from = 1;
            } else if (viewId == ResourceIds.id.iv_icon) {
                from = 2;
            }

            // onVideoClicked is posted to the background executor while reportClick runs on the
            // calling thread, so either may finish first.
            if (userBehaviorListener != null) {
                BackgroundExecutor2.execute(new Runnable() {
                    @Override
                    public void run() {
                        getUserBehaviorListener().onVideoClicked();
                    }
                });
            }
            reportClick(from);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen window flag is set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.layout.activity_video_detail);

        // With no agent handed over by launch() in this process, the screen closes at once.
        if (vastAgent == null) {
            finish();
            return;
        }

        findViews();
        // loadImages chooses the companion first, so CREATE_VIEW is reported on the first open
        // whenever the agent holds one.
        loadImages();
        if (vastAgent.getCompanionAds() != null) {
            reportEvent(VastAgent.ReportEvent.CREATE_VIEW);
        }
        // startTime is taken only after the views are bound and the image loads have started.
        startTime = System.currentTimeMillis();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a listener set tracks EXIT_FULL_SCREEN with the playback time and calls
        // onFinished in the background. Closing the screen is left to the default back handling in
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && adListener != null) {
            BackgroundExecutor2.execute(new Runnable() {
                @Override
                public void run() {
                    vastAgent.trackEvent(VastAgent.ReportEvent.EXIT_FULL_SCREEN,
                            vastAgent.getPlaybackTime(), 0L);
                    getAdListener().onFinished();
                }
            });
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume follows onCreate before the images have arrived, so the video
        // thumbnail shows first. Later resumes redraw any bitmaps still held by the weak refs.
        updateViews();
    }

    /**
     * These static getters let the background Runnables read the current listener values when they
     * run.
     */
    private static IncentiveVideoAd.IncentiveVideoAdListener getAdListener() {
        return adListener;
    }

    private static IncentiveVideoAd.IncentiveUserBehaviorListener getUserBehaviorListener() {
        return userBehaviorListener;
    }
}
