package com.sdk.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.sdk.api.IncentiveVideoAd;
import com.sdk.api.ResourceIds;
import com.sdk.api.VideoCardAd;

/**
 * Plays a loaded incentive video full screen. Its impression is the listener's onAdShow; when the
 * video ends the listener gets onFinished and the end card (VideoAdDetailActivity) opens.
 */
public class IncentiveVideoPlayActivity extends Activity {
    public static IncentiveVideoAd.IncentiveVideoAdListener adListener;
    public static IncentiveVideoAd pendingAd;
    public static final String EXTRA_MUTED = "muted";

    public IncentiveVideoAd incentiveAd;
    public boolean finished;

    public static void setAdListener(IncentiveVideoAd.IncentiveVideoAdListener listener) {
        adListener = listener;
    }

    public static boolean show(Context context, IncentiveVideoAd ad, boolean mutedByDefault) {
        if (context == null || ad == null || ad.getAdView() == null) {
            return false;
        }
        pendingAd = ad;
        Intent intent = new Intent(context, IncentiveVideoPlayActivity.class);
        intent.putExtra(EXTRA_MUTED, mutedByDefault);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            pendingAd = null;
            if (adListener != null) adListener.onViewShowFail(e.getMessage());
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        incentiveAd = pendingAd;
        pendingAd = null;
        if (incentiveAd == null) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.layout.activity_incentive_video);
        View adView = incentiveAd.getAdView();
        if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
        ((FrameLayout) findViewById(ResourceIds.id.full_screen_brand_root_view)).addView(adView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final VideoCardAd videoCardAd = incentiveAd.getVideoCardAd();
        if (getIntent().getBooleanExtra(EXTRA_MUTED, false)) videoCardAd.mute();
        else videoCardAd.unmute();
        videoCardAd.setSplashAdListener(new VideoCardAd.BrandVideoCardAdListener() {
            @Override
            public void onFinished() {
                if (finished) return;
                finished = true;
                if (adListener != null) adListener.onFinished();
                VideoAdDetailActivity.setListeners(adListener, incentiveAd.getUserBehaviorListener());
                VideoAdDetailActivity.launch(IncentiveVideoPlayActivity.this, videoCardAd.getVastAgent(),
                        getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE);
                finish();
            }

            @Override
            public void onImpression() {
                if (adListener != null) adListener.onAdShow();
            }

            @Override
            public void onKeyPercentProgress(float key) {
            }

            @Override
            public void onLearnMore(String url) {
                IncentiveVideoAd.IncentiveUserBehaviorListener l = incentiveAd.getUserBehaviorListener();
                if (l != null) l.onVideoClicked();
            }

            @Override
            public void onReplay() {
            }

            @Override
            public void onSkip() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The reward needs the whole video: back does nothing until it has ended.
    }

    @Override
    public void onResume() {
        super.onResume();
        if (incentiveAd != null) incentiveAd.getVideoCardAd().onResume();
    }

    @Override
    public void onPause() {
        if (incentiveAd != null) incentiveAd.getVideoCardAd().onPause();
        super.onPause();
    }
}
