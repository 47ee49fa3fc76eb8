/*
 * Shows a full-screen interstitial for a FlowAdData passed in the launching intent. The ad is
 * drawn either as a web page in an AdWebView or as native image and text views, and the activity
 * finishes at once when neither form applies. Show, click and dismiss events go out as local
 * broadcasts tagged with the identifier from the intent, so the receiver can match them to one
 * impression. Every call to finish, whether from the close button, missing data or an unsupported
 * ad, sends the dismiss broadcast.
 */
package com.lanbelor.ads.interstitial.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;
import com.lanbelor.ads.impl.R;
import com.lanbelor.ads.utils.AdUtils;
import com.dorroto.sdk.amberadsdk.view.AdWebView;

import web.client.BaseWebViewClient;

import image.ImageLoader;

public class FlowInterstitialActivity extends Activity {
   public ImageView closeButton;
   public FlowAdData adData;
   public RelativeLayout contentContainer;
   /**
    * Stays -1 when the intent lacks the extra, and broadcasts then carry -1.
    */
   public long broadcastIdentifier = -1L;

   public static void launch(Context context, FlowAdData adData, long adImpressionId) {
      // A Class stored in GlobalConfig under this key replaces the default activity and gets the
      // same extras; the cast throws if some other type is stored there.
      Class activityClass = (Class)GlobalConfig.getInstance().getGlobalConfig("key_flow_interstitial_activity");
      if (activityClass == null) {
         activityClass = FlowInterstitialActivity.class;
      }

      Intent intent = new Intent(context, activityClass);
      intent.putExtra("key_flow_data", (Parcelable)adData);
      intent.putExtra("flow_broadcast_identifier", adImpressionId);
      intent.addFlags(268435456);
      context.startActivity(intent);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The window feature is requested before setContentView, because Android throws if a feature
      // is requested after the content is set.
      this.requestWindowFeature(1);
      this.getWindow().addFlags(1024);
      this.setContentView(R.layout._default_flow_intersitial_ad_layout);
      Intent intent = this.getIntent();
      if (intent != null) {
         this.adData = (FlowAdData)intent.getParcelableExtra("key_flow_data");
         this.broadcastIdentifier = intent.getLongExtra("flow_broadcast_identifier", -1L);
      }

      // With no ad data the activity closes at once; the overridden finish still sends a dismiss
      // broadcast even though no show was sent.
      if (this.adData == null) {
         this.finish();
      } else {
         this.contentContainer = (RelativeLayout)this.findViewById(R.id.adContentView);
         this.closeButton = (ImageView)this.findViewById(R.id.mFlowInterstitialAdCloseIv);
         this.closeButton.setOnClickListener(this::onCloseClick);
         this.renderAd();
         // An ad renderAd cannot show has already finished and sent its dismiss.
         if (!this.isFinishing()) {
            this.sendBroadcastAction("com.renrafen.action.interstitial.show");
         }
      }
   }

   public final void onCloseClick(View view) {
      this.finish();
   }

   public final void renderAd() {
      if (FlowAdData.isWebAd(this.adData)) {
         AdWebView webView = new AdWebView(new MutableContextWrapper(this.getApplicationContext()));
         webView.setWebViewClient(new BaseWebViewClient() {
            // Treats every navigation the page attempts as an ad click: the URL goes through
            // openAdLink with the campaign referrer, and returning true stops the WebView from
            // loading it itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               FlowInterstitialActivity activity = FlowInterstitialActivity.this;
               FlowInterstitialActivity.openAdLink(activity, url, FlowInterstitialActivity.getAdData(activity).getReferrerCampaign());
               return true;
            }
         });
         this.contentContainer.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
         webView.loadUrl(this.adData.getWebAdUrl());
      } else if (FlowAdData.isSourceSetAd(this.adData)) {
         // The content is attached to contentContainer before the findViewById calls below, which
         // lets them find its views in the activity hierarchy.
         this.contentContainer.addView(LayoutInflater.from(this.getApplicationContext()).inflate(R.layout._default_flow_intersitial_ad_content, (ViewGroup)null), new RelativeLayout.LayoutParams(-1, -1));
         final ImageView mainImageView = (ImageView)this.findViewById(R.id.mFlowInterstitialAdBigImgIv);
         ImageView iconImageView = (ImageView)this.findViewById(R.id.mFlowInterstitialAdIconIv);
         TextView titleTextView = (TextView)this.findViewById(R.id.mFlowInterstitialAdTitleTv);
         TextView descTextView = (TextView)this.findViewById(R.id.mFlowInterstitialAdDescTv);
         TextView ctaTextView = (TextView)this.findViewById(R.id.mFlowInterstitialAdCtaTv);
         ImageView bgImageView = (ImageView)this.findViewById(R.id.mFlowInterstitialBgIv);
         // Posting defers the resize until after layout, when getWidth returns the measured width
         // instead of 0.
         mainImageView.post(() -> {
            adjustImageHeight(mainImageView);
         });
         FlowMsg msg = AdUtils.selectFlowMsg(this.adData);
         // With no selected message, the text views keep the text their layout gives them.
         if (msg != null) {
            titleTextView.setText(msg.getTitle());
            descTextView.setText(msg.getDesc());
            ctaTextView.setText(msg.getCallToAction());
         }

         ctaTextView.setOnClickListener(this::onCtaClick);
         ImageLoader loader = ImageLoader.INSTANCE;
         loader.load(this, bgImageView, this.adData.getBackgroundImg());
         loader.load(this, iconImageView, this.adData.getIconImg());
         loader.load(this, mainImageView, this.adData.getMainImg());
      } else {
         // An ad type that is neither web nor source-set closes without showing anything.
         this.finish();
      }

   }

   // Keeps the main image at a 1.91:1 aspect ratio
   public static void adjustImageHeight(ImageView imageView) {
      int imageViewWidth = imageView.getWidth();
      ViewGroup.LayoutParams lp = imageView.getLayoutParams();
      // Example: a view 1080 px wide gets a height of (int)(1080 / 1.91) = 565 px; a width of 0
      // gives a height of 0.
      int expectedHeight = (int)((float)imageViewWidth * 1.0F / 1.91F);
      lp.height = expectedHeight;
      imageView.setLayoutParams(lp);
   }

   public final void onCtaClick(View view) {
      // A CTA click uses the ad's jump link, while a web click uses the URL the page navigated to.
      this.handleAdClick(this.adData.getJumpLink(), this.adData.getReferrerCampaign());
   }

   public final void handleAdClick(String adUrl, String referClue) {
      // The link opens before the click broadcast is sent, and the activity stays open after a
      // click.
      AdUtils.openAdLink(this, adUrl, referClue);
      this.sendBroadcastAction("com.renrafen.action.interstitial.click");
   }

   public void sendBroadcastAction(String actionName) {
      Intent broadCast = new Intent(actionName);
      broadCast.putExtra("flow_broadcast_identifier", this.broadcastIdentifier);
      // LocalBroadcastManager delivers these intents only to receivers inside the same app
      // process.
      LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(broadCast);
   }

   @Override
   public void finish() {
      // Each call sends the dismiss broadcast again, because nothing guards against finish being
      // called twice.
      super.finish();
      this.sendBroadcastAction("com.renrafen.action.interstitial.dismiss");
   }

   @Override
   public void onPause() {
      // Zero enter and exit animations make the activity leave without a transition.
      this.overridePendingTransition(0, 0);
      super.onPause();
   }

   /**
    * These static helpers let the anonymous WebViewClient reach this activity's ad data and click
    * handling.
    */
   public static FlowAdData getAdData(FlowInterstitialActivity activity) {
      return activity.adData;
   }

   public static void openAdLink(FlowInterstitialActivity activity, String url, String referrerCampaign) {
      activity.handleAdClick(url, referrerCampaign);
   }
}
