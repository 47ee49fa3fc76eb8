/*
 * Shows the icon, title, description and, when there is no large picture, a small cover image for
 * an ad that has a picture; InterstitialActivity uses it in that case. newInstance puts the ad
 * into the arguments as a Parcelable, onCreate reads it back, and onViewCreated binds it to the
 * views.
 */
package com.lanbelor.ads.avazusdk.interstitial;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;

import com.lanbelor.ads.avazusdk.R;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;

import landavik.web.DpUtil;
import image.ImageLoader;
import image.ImageOptions;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class InterstitialPicFragment extends Fragment
{
    public SimpleAdData adData;

    public ImageView iconView;
    public LinearLayout textContentView;
    public TextView titleView;
    public TextView descView;
    public ImageView smallCoverView;

    // Passing the data through arguments lets the framework recreate the fragment with its data
    // after a configuration change.
    public static InterstitialPicFragment newInstance(SimpleAdData adData)
    {
        Bundle args = new Bundle();
        args.putParcelable("KEY_DATA", adData);
        InterstitialPicFragment fragment = new InterstitialPicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires creation through newInstance; a fragment created without arguments gets null
        // from getArguments.
        adData = getArguments().getParcelable("KEY_DATA");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interstitial_style_pic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconView = (ImageView) view.findViewById(R.id.iconView);
        textContentView = (LinearLayout) view.findViewById(R.id.textContentView);
        titleView = (TextView) view.findViewById(R.id.titleView);
        descView = (TextView) view.findViewById(R.id.descView);
        smallCoverView = (ImageView) view.findViewById(R.id.smallCoverView);

        // The text block's left margin depends on the icon: 0 when the icon is hidden, 30dp when
        // it is shown.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textContentView.getLayoutParams();
        if (TextUtils.isEmpty(adData.getAdIcon()))
        {
            iconView.setVisibility(View.GONE);
            layoutParams.leftMargin = 0;
        }
        else
        {
            iconView.setVisibility(View.VISIBLE);
            // The icon gets a 2dp white border; dpToPx converts the dp value to pixels for this
            // screen.
            ImageOptions options = new ImageOptions().setBorder(DpUtil.dpToPx(getActivity(), 2), Color.WHITE);
            ImageLoader.INSTANCE.load(this, iconView, adData.getAdIcon(), options);
            layoutParams.leftMargin = DpUtil.dpToPx(getActivity(), 30);
        }
        textContentView.setLayoutParams(layoutParams);
        titleView.setText(adData.getAdTitle());
        descView.setText(adData.getAdDesc());
        // The activity already draws the large picture as its background, so the small cover
        // appears only when the large URL is empty. The activity picks this fragment only when
        // hasPic is true, so the small URL is non-empty in this branch. A URL ending in .gif in
        // any letter case loads as an animation.
        if (TextUtils.isEmpty(adData.getAdLargePic()))
        {
            smallCoverView.setVisibility(View.VISIBLE);
            String url = adData.getAdSmallPic();
            ImageOptions options = new ImageOptions();
            if (url.toLowerCase().endsWith(".gif"))
            {
                options.asGif();
            }
            ImageLoader.INSTANCE.load(this, smallCoverView, url, options);
        }
        else
        {
            smallCoverView.setVisibility(View.GONE);
        }
    }
}
