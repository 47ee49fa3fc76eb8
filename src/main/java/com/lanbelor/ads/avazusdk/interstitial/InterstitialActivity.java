/*
 * Full-screen screen that renders one ad handed over by start and reports show, click and close
 * events as local broadcasts tagged with the ad's identifier. onCreate reads the ad and identifier
 * from the Intent extras, wires the listeners, builds the content and sends the show event.
 * refreshContent picks a picture layout or a text-only layout depending on whether the ad has any
 * picture. It then loads the background and swaps in the matching fragment. Clicks on the root or
 * action button open the click URL and send a click event, while closing through finish sends the
 * close event.
 */
package com.lanbelor.ads.avazusdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanbelor.ads.avazusdk.R;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;

import landavik.web.AdClickHandler;
import image.ImageLoader;
import image.ImageOptions;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class InterstitialActivity extends AppCompatActivity implements View.OnClickListener
{
    public SimpleAdData adData;

    public FrameLayout rootLayout;
    public ImageView bgView;
    public ImageView closeButton;
    public TextView actionButton;
    public String broadcastIdentifier;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);
        // The extra keys must match the ones written in start, and refreshContent needs adData to
        // be non-null.
        adData = getIntent().getParcelableExtra("KEY_DATA");
        broadcastIdentifier = getIntent().getStringExtra("KEY_BROADCAST_IDENTIFIER");

        rootLayout = (FrameLayout) findViewById(R.id.rootView);
        bgView = (ImageView) findViewById(R.id.bgView);
        closeButton = (ImageView) findViewById(R.id.closeView);
        actionButton = (TextView) findViewById(R.id.actionView);

        rootLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Dims the close button to 30% opacity for every touch action except release, which
        // restores full opacity. Returning false leaves the event unconsumed, so the click
        // listener still receives the tap.
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                closeButton.setAlpha(event.getAction() == MotionEvent.ACTION_UP ? 1 : 0.3f);
                return false;
            }
        });
        refreshContent();

        // Sent once the content is set up; the owning ad forwards it to its listener as onAdShow.
        sendActionBroadcast(InterstitialAd.ACTION_INTERSTITIAL_SHOW);
    }

    // Every event carries the identifier, so only the ad instance that started this screen reacts
    // to it; its receiver compares the extra with its own identifier.
    public final void sendActionBroadcast(String action)
    {
        Intent intent = new Intent(action);
        intent.putExtra(InterstitialAd.BROADCAST_IDENTIFIER_KEY, broadcastIdentifier);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Rebuilds the content from the adData already held; the new Intent's extras are not read.
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        refreshContent();
    }

    // hasPic picks the branch. With a large or small picture, the blue button and the picture
    // fragment are used; otherwise the white button, a dark background color and the text fragment
    // are used.
    public final void refreshContent()
    {
        actionButton.setText(adData.getActionText());
        boolean hasBig = adData.hasPic();
        Fragment newFragment;
        if (hasBig)
        {
            String hdUrl = adData.getAdLargePic();
            actionButton.setBackgroundResource(R.drawable.bg_btn_blue_selector);
            actionButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            // An empty large URL means only the small picture exists, so the small one becomes the
            // background with default options. A large URL ending in .gif in any letter case, such
            // as "A.GIF", is loaded as an animation.
            if (TextUtils.isEmpty(hdUrl))
            {
                ImageOptions options = new ImageOptions().withDefaults();
                ImageLoader.INSTANCE.load(this, bgView, adData.getAdSmallPic(), options);
            }
            else
            {
                ImageOptions options = new ImageOptions();
                if (hdUrl.toLowerCase().endsWith(".gif"))
                {
                    options.asGif();
                }
                ImageLoader.INSTANCE.load(this, bgView, hdUrl, options);
            }
            newFragment = InterstitialPicFragment.newInstance(adData);
        }
        else
        {
            actionButton.setBackgroundResource(R.drawable.bg_btn_white_selector);
            actionButton.setTextColor(ContextCompat.getColor(this, R.color.black));
            bgView.setBackgroundColor(0xFF252C2E);
            newFragment = InterstitialTextFragment.newInstance(adData);
        }

        // replace removes any fragment added by an earlier refresh, so the container holds one
        // fragment at a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerView, newFragment)
                .commit();
    }

    @Override
    public void onClick(View v)
    {
        // Closing goes through finish, which sends the close event.
        if (v.getId() == R.id.closeView)
        {
            finish();
        }
        else if (v.getId() == R.id.rootView || v.getId() == R.id.actionView)
        {
            // A tap anywhere on the root area and a tap on the action button both count as a click
            // on the ad.
            AdClickHandler.create(this).handleAdClick(adData.getClickUrl());
            sendActionBroadcast(InterstitialAd.ACTION_INTERSTITIAL_CLICK);
        }
    }

    @Override
    public void finish()
    {
        // Every call to finish, not only the close button, broadcasts the close event, which also
        // makes the ad unregister its receiver.
        super.finish();
        sendActionBroadcast(InterstitialAd.ACTION_INTERSTITIAL_CLOSE);
    }

    public static void start(Context context, SimpleAdData adData, String broadcastIdentifier)
    {
        Intent intent = new Intent(context, InterstitialActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_DATA", adData);
        intent.putExtra("KEY_BROADCAST_IDENTIFIER", broadcastIdentifier);

        context.startActivity(intent);
    }
}
