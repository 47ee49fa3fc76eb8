package com.lanbelor.ads.avazusdk.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import image.ImageLoader;

/**
 * Fills a native ad's views; views the layout lacks (null) are skipped.
 */
final class ViewHelper {

    private ViewHelper() {
    }

    static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    static void loadImage(ImageView view, String url) {
        if (view != null) {
            ImageLoader.INSTANCE.load(view.getContext(), view, url);
        }
    }

    /**
     * Shows the privacy icon, opening the privacy page on click; hidden when there is no icon.
     */
    static void loadPrivacyInfo(ImageView view, String iconUrl, final String infoUrl) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(iconUrl)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        loadImage(view, iconUrl);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(infoUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(infoUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * extras maps a data key to a view id: text goes into TextViews, URLs into ImageViews.
     */
    static void bindExtras(View adView, Map<String, Integer> extras, Map<String, Object> data) {
        if (adView == null) {
            return;
        }
        for (Map.Entry<String, Integer> extra : extras.entrySet()) {
            View view = adView.findViewById(extra.getValue());
            Object value = data.get(extra.getKey());
            if (!(value instanceof String)) {
                continue;
            }
            if (view instanceof TextView) {
                setText((TextView) view, (String) value);
            } else if (view instanceof ImageView) {
                loadImage((ImageView) view, (String) value);
            }
        }
    }
}
