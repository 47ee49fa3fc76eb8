package com.ixvoro.top.amberadflutter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Relative layout whose content is clipped to a rounded rectangle.
 */
public class RoundRectLayout extends RelativeLayout {
    public final RoundClipCallbacks clipper;

    /**
     * Delegates with defStyleAttr 0, so only attributes from XML and the theme apply.
     */
    public RoundRectLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Both draw hooks do nothing in RoundOutlineClipper; clipping comes from the outline set
        // in attachView.
        clipper.beforeDraw(canvas);
        super.dispatchDraw(canvas);
        clipper.afterDraw(canvas);
    }

    public RoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A missing layoutRadius falls back to 0, which gives square corners.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundRectLayout);
        final float radius = array.getDimension(R.styleable.RoundRectLayout_layoutRadius, 0);
        // Recycled right after the read; the TypedArray must not be used once recycled.
        array.recycle();

        // The clipper is created in the constructor, so it exists before any size change or draw
        // reaches it.
        clipper = new RoundOutlineClipper(radius);
        clipper.attachView(context, this);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outline provider reads the view size each time it is queried, so the outline clipper
        // needs no size bookkeeping here.
        clipper.onSizeChanged2(w, h);
    }

    /**
     * The callbacks for implementing round-rectangle clipping of layout view.
     *
     */
    public interface RoundClipCallbacks {
        /**
         * Hook for {@link #onSizeChanged(int, int, int, int)}.
         *
         * @param w New width.
         * @param h New height.
         */
        void onSizeChanged2(int w, int h);

        /**
         * Hook for extra operation when the view attaching to this object.
         *
         * @param context  The context associated.
         * @param rectView The rectangle view.
         */
        void attachView(Context context, View rectView);

        /**
         * Hook for {@link #dispatchDraw(Canvas)} and execute before actual drawing.
         *
         * @param canvas The canvas across.
         */
        void beforeDraw(Canvas canvas);

        /**
         * Hook for {@link #dispatchDraw(Canvas)} and execute after actual drawing.
         *
         * @param canvas The canvas across.
         */
        void afterDraw(Canvas canvas);
    }

    /**
     * An {@link ViewOutlineProvider} implementation of {@link RoundClipCallbacks}.
     *
     */
    public static class RoundOutlineClipper implements RoundClipCallbacks {
        public final float radius;

        public RoundOutlineClipper(float radius) {
            this.radius = radius;
        }

        @Override
        public void onSizeChanged2(int w, int h) {
            // Ignored.
        }

        @Override
        public void attachView(Context context, View rectView) {
            // Clipping to the outline clips children to the rounded rectangle during rendering
            // without extra canvas work.
            rectView.setClipToOutline(true);
            rectView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The rectangle covers the whole view, for example 0, 0, 300, 200 with the
                    // fixed radius for a 300x200 view.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }

        @Override
        public void beforeDraw(Canvas canvas) {
            // Ignored.
        }

        @Override
        public void afterDraw(Canvas canvas) {
            // Ignored.
        }
    }
}
