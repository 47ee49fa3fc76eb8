/*
 * Shrinks the text size during measurement until the text's single-line width fits the width spec.
 * It stops once the size reaches or passes a floor of minTextSizeDp times the screen density. Each
 * step lowers the size by one density unit before the normal TextView measurement runs.
 */
package com.sdk.imp;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import ads.util.DisplayUtils;

public class AutoResizeTextView extends TextView {
    /**
     * Floor in dp, converted to pixels by getMinTextSize at each loop check.
     */
    public float minTextSizeDp = 16;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float getMinTextSize() {
        float d = DisplayUtils.getDensity(getContext());
        float minTextSize = minTextSizeDp * d;
        new StringBuilder().append("getMinTextSize: minTextSize = ").append(minTextSize);
        return minTextSize;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = this.getText();
        // getTextSize reads the paint's size, so a size shrunk in an earlier pass is the starting
        // point here; this method never enlarges it.
        float textSize = this.getTextSize();
        new StringBuilder().append("onMeasure: textSize = ").append(textSize);
        // Shrink the paint's text size one density step at a time until the text fits the width
        while (textSize > this.getMinTextSize()) {
            Paint paint = this.getPaint();
            float textLength = paint.measureText(text, 0, text.length());
            new StringBuilder().append("onMeasure: textLength = ").append(textLength);
            new StringBuilder().append("onMeasure: textViewWidth = ").append(MeasureSpec.getSize(widthMeasureSpec));
            // Example: at density 2 with a 32px floor, text measuring 520px in a 500px width drops
            // from 40px to 38px and is measured again.
            if (textLength > MeasureSpec.getSize(widthMeasureSpec)) { // textViewWidth
                textSize -= DisplayUtils.getDensity(this.getContext());
                new StringBuilder().append("onMeasure: targetTextSize = ").append(textSize);
                // Setting the size on the paint directly lets the next check measure with it,
                // without the layout request that setTextSize would make.
                paint.setTextSize(textSize);
            } else {
                new StringBuilder().append("onMeasure: targetTextSize = ").append(textSize);
                break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
