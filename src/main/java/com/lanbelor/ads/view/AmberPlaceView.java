package com.lanbelor.ads.view;

import android.content.Context;
import android.view.View;

/**
 * An empty view that keeps the place of an ad: its height follows its width by a ratio
 * (width / height), e.g. 1080px wide at 4.0 is 270px high.
 */
public class AmberPlaceView extends View {
    public float ratio;

    public AmberPlaceView(Context context) {
        super(context);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width / ratio));
    }
}
