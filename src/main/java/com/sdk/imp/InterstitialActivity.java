package com.sdk.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.sdk.api.CommonAdView;
import com.sdk.api.InterstitialAdListener;
import com.sdk.api.ResourceIds;

/**
 * Full-screen host of a loaded CommonAdView. Reports display on start, forwards the ad's clicks,
 * shows the close button after showTime seconds and reports dismiss when it closes.
 */
public class InterstitialActivity extends Activity {
    public static CommonAdView pendingAdView;
    public static InterstitialAdListener pendingListener;
    public static final String EXTRA_SHOW_TIME = "show_time";
    public static final String EXTRA_NAV_COLOR = "nav_color";

    public CommonAdView adView;
    public InterstitialAdListener listener;
    public View closeButton;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Context context, CommonAdView adView, InterstitialAdListener listener, int showTime, int navigatorColor) {
        pendingAdView = adView;
        pendingListener = listener;
        Intent intent = new Intent(context, InterstitialActivity.class);
        intent.putExtra(EXTRA_SHOW_TIME, showTime);
        intent.putExtra(EXTRA_NAV_COLOR, navigatorColor);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adView = pendingAdView;
        listener = pendingListener;
        pendingAdView = null;
        pendingListener = null;
        if (adView == null) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int navColor = getIntent().getIntExtra(EXTRA_NAV_COLOR, 0);
        if (navColor != 0) getWindow().setNavigationBarColor(navColor);
        setContentView(ResourceIds.layout.activity_interstitial_new);
        if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
        ((FrameLayout) findViewById(ResourceIds.id.ll_ad_container)).addView(adView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        adView.setCommonAdLoadListener(new CommonAdView.CommonLoadListener() {
            @Override
            public void onAdLoaded(CommonAdView ad) {
            }

            @Override
            public void onAdFailed(CommonAdView ad, int errCode) {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked() {
                if (listener != null) listener.onAdClicked();
            }
        });
        closeButton = findViewById(ResourceIds.id.close_button);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(View.VISIBLE);
            }
        }, Math.max(0, getIntent().getIntExtra(EXTRA_SHOW_TIME, 0)) * 1000L);
        if (listener != null) listener.onAdDisplayed();
    }

    @Override
    public void onBackPressed() {
        if (closeButton != null && closeButton.getVisibility() == View.VISIBLE) super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.onDestroy();
            if (listener != null) listener.onAdDismissed();
        }
        super.onDestroy();
    }
}
