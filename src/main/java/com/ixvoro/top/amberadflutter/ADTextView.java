/*
 * Shows an inline badge image before any non-empty text: setText pads the text with three leading
 * spaces and draws the first of them as the badge, so callers pass plain text on every call.
 */
package com.ixvoro.top.amberadflutter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ADTextView extends androidx.appcompat.widget.AppCompatTextView {

    public ADTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text is passed through unchanged, so a cleared view shows no badge on its
        // own.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        String adText = "   " + text;
        SpannableString spannableString = new SpannableString(adText);
        ImageSpan imgSpan = new ImageSpan(getContext(), R.drawable.app_ad_tag, ImageSpan.ALIGN_BOTTOM);
        // Example: "Buy" becomes "   Buy". The span covers index 0 only, so the other two spaces
        // remain as a gap before the text.
        spannableString.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spannableString, type);
    }
}
