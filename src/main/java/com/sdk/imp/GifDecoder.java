package com.sdk.imp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Frames of a GIF for GifImageView, drawn with the platform's Movie decoder at a fixed frame step
 * (FRAME_MS) over the GIF's duration.
 */
public class GifDecoder {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int FRAME_MS = 100;

    private Movie movie;
    private int frameCount;
    private int frameIndex = -1;
    private Bitmap frame;

    public int read(byte[] data) {
        movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            movie = null;
            frameCount = 0;
            return STATUS_FORMAT_ERROR;
        }
        frameCount = Math.max(1, movie.duration() / FRAME_MS);
        frameIndex = -1;
        frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
        return STATUS_OK;
    }

    public int read(InputStream in, int contentLength) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(contentLength > 0 ? contentLength : 16384);
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return read(out.toByteArray());
        } catch (IOException e) {
            return STATUS_FORMAT_ERROR;
        }
    }

    public boolean advance() {
        if (frameCount <= 0) return false;
        frameIndex = (frameIndex + 1) % frameCount;
        return true;
    }

    public Bitmap getNextFrame() {
        if (movie == null || frameIndex < 0) return null;
        movie.setTime(frameIndex * FRAME_MS);
        frame.eraseColor(0);
        movie.draw(new Canvas(frame), 0, 0);
        return frame;
    }

    public int getNextDelay() {
        return frameCount > 1 ? FRAME_MS : 0;
    }

    public int getCurrentFrameIndex() {
        return frameIndex;
    }

    public boolean setFrameIndex(int index) {
        if (index < -1 || index >= frameCount) return false;
        frameIndex = index;
        return true;
    }


    public int getWidth() {
        return movie == null ? 0 : movie.width();
    }

    public int getHeight() {
        return movie == null ? 0 : movie.height();
    }
}
