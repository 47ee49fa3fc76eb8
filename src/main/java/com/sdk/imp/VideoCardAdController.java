/*
 * Shows a video card ad and lays out a text and CTA overlay on top of its splash view. bindAd
 * builds a VideoCardAd with its built-in buttons switched off and starts loading. On success
 * VideoLoadListener reads the VAST model, applyLayout moves the mute button and adds a full or a
 * minimal overlay depending on how many of title, description and icon are present, and the splash
 * view goes to onViewPrepared. Each impression starts a looping shake of the CTA, which
 * cancelAnimation stops and load() cancels along with destroying the ad. The other overrides
 * forward pause, resume and mute state to the ad.
 */
package com.sdk.imp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.api.ResourceIds;
import com.sdk.api.VideoCardAd;
import com.sdk.imp.internal.loader.Ad;

import ads.util.DisplayUtils;
import ads.util.LogUtils;

public class VideoCardAdController extends BaseAdAgent {
    public VideoCardAd videoCardAd;
    /**
     * Non-null while the CTA shake runs; cancelAnimation sets it to null, and the end listener
     * checks for that before restarting.
     */
    public ValueAnimator rotateAnimator;
    /**
     * Set in onLoadSuccess from the loaded ad; applyLayout builds the overlay only when it is
     * non-null.
     */
    public VastModel vastModel;
    /**
     * The overlay root and its child views are filled in by inflateFullView or inflateDefaultView;
     * the default view sets only ctaView.
     */
    public View containerView;
    public ImageView iconView;
    public TextView ctaView;
    public TextView titleView;
    public TextView descView;
    public RatingBar ratingBar;

    public VideoCardAdController(Context context, String posId, BaseAdListener baseAdListener) {
        super(context, posId, baseAdListener);
    }

    @Override
    public void bindAd(Ad data) {
        if (videoCardAd != null) {
            videoCardAd.destroy();
        }
        // Replay, learn-more, skip and progress controls are hidden because the overlay added in
        // applyLayout supplies the CTA, and taps on the video go to the landing page.
        videoCardAd = new VideoCardAd(context, placementId, null);
        videoCardAd.setShowReplayButton(false);
        videoCardAd.setShowLearnMoreButton(false);
        videoCardAd.setShowSkipButton(false);
        videoCardAd.setShowProgressBar(false);
        videoCardAd.setClickMp4ToLandingPage(true);
        videoCardAd.setVideoOnlyWifi(data.isVideoOnlyWifi());
        videoCardAd.setSplashAdListener(new VideoCardListener());
        // The event listener is set before loadCommonAd, so impression and click callbacks are in
        // place when loading starts.
        videoCardAd.loadCommonAd(data, new VideoLoadListener());
    }

    @Override
    public boolean isReady() {
        return this.videoCardAd != null && this.videoCardAd.canShow();
    }

    @Override
    public void load() {
        if (videoCardAd != null) {
            videoCardAd.destroy();
        }
        cancelAnimation();
        LogUtils.v("CommonAdView", "CommonVideoAdController onDestroy");
    }

    @Override
    public void release() {
        if (videoCardAd != null) {
            videoCardAd.onPause();
        }
    }

    @Override
    public void pause() {
        if (videoCardAd != null) {
            videoCardAd.onResume();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (videoCardAd != null) {
            if (visible) {
                videoCardAd.mute();
            } else {
                videoCardAd.unmute();
            }
        }
    }

    // true when at least two of the three fields are present
    public final boolean hasAnyField(boolean title, boolean description, boolean img) {
        return (title && description) || (title && img) || (description && img);
    }

    /**
     * Runs after vastModel has been set in onLoadSuccess; the mute button is adjusted first, and
     * the overlay is added only when a VAST model exists.
     */
    public final void applyLayout() {
        if (videoCardAd != null) {
            RelativeLayout.LayoutParams muteButtonParams = (RelativeLayout.LayoutParams) videoCardAd.getMuteView().getLayoutParams();
            // Passing 0 as the rule value clears ALIGN_PARENT_RIGHT, so the mute button moves from
            // the right edge to the left, at 11 by 11 margins and a 26 by 26 size.
            muteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            muteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            muteButtonParams.leftMargin = DisplayUtils.toPxRounded(11, context);
            muteButtonParams.topMargin = DisplayUtils.toPxRounded(11, context);
            muteButtonParams.width = DisplayUtils.toPxRounded(26, context);
            muteButtonParams.height = DisplayUtils.toPxRounded(26, context);
            videoCardAd.getMuteView().setLayoutParams(muteButtonParams);

        }
        // A field counts as present only when it is non-empty and, trimmed, is not the literal
        // text "null".
        boolean hasTitle = false;
        boolean hasDesc = false;
        boolean hasImage = false;
        RelativeLayout.LayoutParams rlp = null;
        if (vastModel != null) {
            String cta = vastModel.getButtonTxt();
            String title = vastModel.getAdTitle();
            String iconUrl = vastModel.getIconUrl();
            String desc = vastModel.getDescription();

            if (!TextUtils.isEmpty(title) && !"null".equals(title.trim())) {
                hasTitle = true;
            }
            if (!TextUtils.isEmpty(desc) && !"null".equals(desc.trim())) {
                hasDesc = true;
            }
            if (!TextUtils.isEmpty(iconUrl) && !"null".equals(iconUrl.trim())) {
                hasImage = true;
            }

            // Example: title "null", description "Fast app" and an icon URL give false, true,
            // true, so two fields are present and the full layout is used; a title alone gives the
            // default layout with only a CTA.
            if (hasAnyField(hasTitle, hasDesc, hasImage)) {
                // inflate full view
                containerView = inflateFullView();
                // With no title, the description fills the title slot and is not shown a second
                // time in descView.
                boolean descAsTitle = false;
                if (hasTitle) {
                    titleView.setText(title);
                } else {
                    titleView.setText(desc);
                    descAsTitle = true;
                }
                // The bundled default icon is shown first and replaced by the downloaded image
                // when an icon URL is present.
                iconView.setImageResource(ResourceIds.drawable.common_ad_default_icon);
                iconView.setVisibility(View.VISIBLE);
                if (hasImage) {
                    AdImageLoader.loadImageInto(context, iconView, iconUrl);
                    iconView.setVisibility(View.VISIBLE);
                }
                if (hasDesc && !descAsTitle) {
                    descView.setText(desc);
                }

                // The rating bar from the full layout is always hidden here.
                ratingBar.setVisibility(View.GONE);
                //Sponsored Text Label layout.
                RelativeLayout.LayoutParams sponsoredParams = (RelativeLayout.LayoutParams) videoCardAd.getSponsoredView().getLayoutParams();
                // A bottom margin of 78 lifts the sponsored label and the countdown above the
                // overlay bar, which is 66 high and sits at the bottom, leaving a gap of 12.
                sponsoredParams.bottomMargin = DisplayUtils.toPxRounded(78, context);
                sponsoredParams.leftMargin = DisplayUtils.toPxRounded(11, context);
                videoCardAd.getSponsoredView().setLayoutParams(sponsoredParams);

                //CountDownValue layout.
                RelativeLayout.LayoutParams countDownParams = (RelativeLayout.LayoutParams) videoCardAd.getCountDownView().getLayoutParams();
                countDownParams.bottomMargin = DisplayUtils.toPxRounded(78, context);
                videoCardAd.getCountDownView().setLayoutParams(countDownParams);

                // The full overlay spans the whole width as a bar of height 66 at the bottom of
                // the splash view.
                rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.toPxRounded(66, context));
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                // inflate simple view
                containerView = inflateDefaultView();

                // The default overlay wraps its CTA and sits in the bottom-right corner, so the
                // sponsored label and countdown need only a 19 bottom margin.
                rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                //Sponsored Text Label layout.
                RelativeLayout.LayoutParams sponsoredParams = (RelativeLayout.LayoutParams) videoCardAd.getSponsoredView().getLayoutParams();
                sponsoredParams.bottomMargin = DisplayUtils.toPxRounded(19, context);
                sponsoredParams.leftMargin = DisplayUtils.toPxRounded(11, context);
                videoCardAd.getSponsoredView().setLayoutParams(sponsoredParams);


                //CountDownValue layout.
                RelativeLayout.LayoutParams countDownParams = (RelativeLayout.LayoutParams) videoCardAd.getCountDownView().getLayoutParams();
                countDownParams.bottomMargin = DisplayUtils.toPxRounded(19, context);
                videoCardAd.getCountDownView().setLayoutParams(countDownParams);
            }
            // A null or empty CTA falls back to the string resource brand_learn_more_text.
            if (cta == null || cta.isEmpty()) {
                ctaView.setText(ResourceIds.string.brand_learn_more_text);
            } else {
                ctaView.setText(cta);
            }
            ((RelativeLayout) videoCardAd.getSplashView()).addView(containerView, rlp);
            // Taps anywhere on the overlay are forwarded as a click on the mp4 viewer inside the
            // splash view, so they follow the video's click-to-landing-page handling.
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoCardAd != null) {
                        View mp4 = videoCardAd.getSplashView().findViewById(ResourceIds.id.brand_vc_mp4_viewer);
                        mp4.performClick();
                    }
                }
            });
        }
    }

    /**
     * Inflates the full overlay layout and stores its title, icon, description, CTA and rating
     * views in the fields that applyLayout fills next.
     */
    public final View inflateFullView() {
        View containerView = View.inflate(context, ResourceIds.layout.common_video_ad_layout, null);
        titleView = (TextView) containerView.findViewById(ResourceIds.id.video_title);
        iconView = (ImageView) containerView.findViewById(ResourceIds.id.video_icon_image);
        descView = (TextView) containerView.findViewById(ResourceIds.id.video_desc);
        ctaView = (TextView) containerView.findViewById(ResourceIds.id.video_cta);
        ratingBar = (RatingBar) containerView.findViewById(ResourceIds.id.item_rating);
        return containerView;
    }

    /**
     * Inflates the minimal overlay, which has only a CTA; the other view fields keep their earlier
     * values.
     */
    public final View inflateDefaultView() {
        View containerView = View.inflate(context, ResourceIds.layout.common_video_default, null);
        ctaView = (TextView) containerView.findViewById(ResourceIds.id.video_cta);
        return containerView;
    }

    public final void startShake() {
        // One cycle rotates the CTA through 0, -6, 0, 6 and 0 degrees in 85 ms.
        rotateAnimator = ValueAnimator.ofInt(0, -6, 0, 6, 0);
        rotateAnimator.setDuration(85);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Six repeats give seven cycles, about 595 ms per burst, with values taken through
        // DecelerateInterpolator.
        rotateAnimator.setRepeatCount(6);
        rotateAnimator.setInterpolator(new DecelerateInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (int) animation.getAnimatedValue();
                if (ctaView != null) {
                    ctaView.setRotation(v);
                    ctaView.invalidate();
                }
            }
        });
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each burst restarts when it ends, so the shake loops until cancelAnimation has
                // cleared the field; the start delay is set to 2000 ms after the restart call.
                if (rotateAnimator != null) {
                    rotateAnimator.start();
                    rotateAnimator.setStartDelay(2000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        rotateAnimator.start();
    }

    public final void cancelAnimation() {
        if (rotateAnimator != null) {
            // The field is cleared first, so onAnimationEnd does not start the animation again.
            ValueAnimator animator = rotateAnimator;
            rotateAnimator = null;
            animator.end();
            animator.cancel();
        }
    }

    public class VideoLoadListener implements VideoCardAd.VideoCardAdLoadListener {

        @Override
        public void onLoadSuccess(View splashView, int creativeType, int timeout) {
            if (splashView != null) {
                // vastModel has to be set before applyLayout, which reads it to pick and fill the
                // overlay.
                vastModel = videoCardAd.getVastModel();
                applyLayout();
                LogUtils.v("CommonAdView", "CommonVideoAdController onLoadSuccess");
                LogUtils.v("CommonAdView", "CommonVideoAdController Cache will timeout in minute:" + timeout);
                if (listener != null) {
                    if (creativeType == 0) {
                        // 16:9 aspect ratio for creative type 0
                        videoCardAd.setVideoAspectRatio(1.7777778f);
                        listener.onViewPrepared(videoCardAd.getSplashView());
                    } else {
                        listener.onViewPrepared(videoCardAd.getSplashView());
                    }
                }
            } else {
                if (listener != null) {
                    listener.onViewPrepareFailed(-1);
                }
            }
        }

        @Override
        public void onFailed(int type) {
            LogUtils.v("CommonAdView", "CommonVideoAdController onLoadError errorCode:" + type);
            if (listener != null) {
                listener.onViewPrepareFailed(type);
            }
        }
    }

    public class VideoCardListener implements VideoCardAd.BrandVideoCardAdListener {
        /**
         * Maps VideoCardAd events to the agent listener: learn-more becomes onAdClick, and an
         * impression starts the CTA shake and calls onImpresssion; the rest only log or do
         * nothing.
         */
        @Override
        public void onLearnMore(String s) {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onSkip() {
            LogUtils.v("CommonAdView", "CommonVideoAdController onSkipClick");
        }

        @Override
        public void onReplay() {
        }

        @Override
        public void onImpression() {
            startShake();
            if (listener != null) {
                listener.onImpresssion();
            }
        }

        @Override
        public void onFinished() {
            LogUtils.v("CommonAdView", "CommonVideoAdController onVideoComplete");
        }

        @Override
        public void onKeyPercentProgress(float percent) {
            LogUtils.v("CommonAdView", "CommonVideoAdController onKeyPercentProgress");
        }
    }
}
