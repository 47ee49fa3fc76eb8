/*
 * Keeps a RelativeLayout at a target width-to-height ratio. It measures once normally, then
 * measures again with exact specs when the measured shape differs from the ratio by more than one
 * percent. The measure spec modes decide whether the width or the height is adjusted.
 */
package com.sdk.imp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AspectRatioRelativeLayout extends RelativeLayout {

    /**
     * Width divided by height; zero turns the correction off in onMeasure.
     */
    public float aspectRatio = 16 / 9f;

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (this.aspectRatio == 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        float viewAspectRatio = (float) width / height;
        // Positive when the view is too tall for the ratio. Example: ratio 16/9 with a 900x900
        // measurement gives 1.778 / 1 - 1 = 0.778, so the height becomes 900 / 1.778 = 506.
        float aspectDeformation = this.aspectRatio / viewAspectRatio - 1;

        if (Math.abs(aspectDeformation) <= 0.01f) {
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // When both sides have the same kind of bound, the side that is too long is cut down, so
        // the result stays within both bounds.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST ||
                widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {

            if (aspectDeformation > 0) {
                height = (int) (width / this.aspectRatio);
            } else {
                width = (int) (height * this.aspectRatio);
            }

        } else if (widthMode == MeasureSpec.EXACTLY ||
                widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.UNSPECIFIED) {

            height = (int) (width / this.aspectRatio);
        } else if (heightMode == MeasureSpec.EXACTLY ||
                heightMode == MeasureSpec.AT_MOST && widthMode == MeasureSpec.UNSPECIFIED) {

            width = (int) (height * this.aspectRatio);
        } else {
            return;
        }

        // Measuring again with exact specs makes the children lay out against the corrected size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

}
