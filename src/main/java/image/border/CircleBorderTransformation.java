/*
 * Glide transformation that first circle-crops an image through CircleCrop, then paints it
 * centered on a larger square bitmap with a stroked ring of the given color around it. equals,
 * hashCode and the disk cache key all use the border width and color, so transforms with different
 * borders are cached separately.
 */
package image.border;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 圆形边框处理器
 */
public class CircleBorderTransformation extends CircleCrop {

    private static final String ID = "image.border.CircleBorderTransformation";

    public int borderWidth;
    public int borderColor;

    public CircleBorderTransformation(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The cropped bitmap is passed straight to drawBorder, which recycles it after copying it
        // into the bordered result.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return drawBorder(bitmap, borderWidth, borderColor);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CircleBorderTransformation) {
            CircleBorderTransformation other = (CircleBorderTransformation) o;
            return borderWidth == other.borderWidth && borderColor == other.borderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = ID.hashCode();
        result = 31 * result + borderWidth;
        result = 31 * result + borderColor;
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Eight bytes hold the two 4-byte ints, width first and then color. Changing this order
        // changes every cached key.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(borderColor).array());
    }

    /**
     * 在原图外围画一个空心圆，达到边框效果, 原图会被回收
     */
    public Bitmap drawBorder(Bitmap toTransform, int borderWidth, int borderColor) {
        // A null or already recycled bitmap returns null without drawing. On success, the input
        // bitmap is recycled after it is drawn, so callers must not use it again.
        if (toTransform == null || toTransform.isRecycled()) {
            return null;
        }

        int width = toTransform.getWidth();
        // Only the width is used, so the input is treated as square. For example, a 100 px image
        // with a 6 px border yields a 112×112 result.
        int innerWidth = width + borderWidth * 2;
        Bitmap targetBitmap = Bitmap.createBitmap(innerWidth, innerWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);

        // 将原图画在中间
        float offset = borderWidth;
        canvas.drawBitmap(toTransform, offset, offset, null);

        Paint borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(offset);
        borderPaint.setAntiAlias(true);

        // With integer division, side 112 and border 6 give a center of 56 and a radius of 53. The
        // 6 px stroke centered on 53 spans 50 to 56, filling the border band. An odd border such
        // as 5 rounds its half down to 2.
        canvas.drawCircle(canvas.getWidth() / 2,
                canvas.getWidth() / 2,
                canvas.getWidth() / 2 - borderWidth/2, // 圆心到边框线中间的距离
                borderPaint);

        // 释放掉原图
        toTransform.recycle();
        return targetBitmap;
    }

}
