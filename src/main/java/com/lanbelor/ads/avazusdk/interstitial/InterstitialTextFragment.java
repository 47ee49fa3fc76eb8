/*
 * Shows the icon, title and description of an ad that has no picture; InterstitialActivity uses it
 * when hasPic is false. newInstance puts the ad into the arguments, onCreate reads it back, and
 * onViewCreated binds it to the views.
 */
package com.lanbelor.ads.avazusdk.interstitial;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
public class InterstitialTextFragment extends Fragment
{
    public SimpleAdData adData;
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;

    public static InterstitialTextFragment newInstance(SimpleAdData adData)
    {
        Bundle args = new Bundle();
        // Passing the data through arguments lets the framework recreate the fragment with its
        // data after a configuration change.
        args.putParcelable("KEY_DATA", adData);
        InterstitialTextFragment fragment = new InterstitialTextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Requires creation through newInstance, since the ad comes only from the arguments
        // Bundle.
        adData = getArguments().getParcelable("KEY_DATA");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_interstitial_style_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        iconView = (ImageView) view.findViewById(R.id.iconView);
        titleView = (TextView) view.findViewById(R.id.titleView);
        descView = (TextView) view.findViewById(R.id.descView);
        // A null or empty icon URL hides the icon view. Otherwise the icon loads with a 2dp white
        // border converted to pixels for this screen.
        if (TextUtils.isEmpty(adData.getAdIcon()))
        {
            iconView.setVisibility(View.GONE);
        }
        else
        {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.load(this, iconView, adData.getAdIcon(), new ImageOptions().setBorder(DpUtil.dpToPx(getActivity(), 2), Color.WHITE));
        }
        // Title and description are set unchanged, so a null description shows as empty text.
        titleView.setText(adData.getAdTitle());
        descView.setText(adData.getAdDesc());
    }
}
