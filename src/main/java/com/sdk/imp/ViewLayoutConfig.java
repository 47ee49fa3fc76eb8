package com.sdk.imp;

/**
 * Which overlay controls of a video card show, from when (showTime, in ms of playback; -1 = the
 * skip time) and with which margins (-1 = keep the layout's), plus the video's scale type.
 */
public class ViewLayoutConfig {
    public static class ViewParams {
        public boolean enabled = true;
        public long showTime = 0;
        public int leftMargin = -1;
        public int topMargin = -1;
        public int rightMargin = -1;
        public int bottomMargin = -1;

        public ViewParams() {
        }

        public ViewParams(long showTime) {
            this.showTime = showTime;
        }
    }

    public int scaleType;
    public ViewParams replayConfig = new ViewParams(-1);
    public ViewParams muteConfig = new ViewParams();
    public ViewParams skipConfig = new ViewParams();
    public ViewParams learnMoreConfig = new ViewParams(-1);
    public ViewParams countDownConfig = new ViewParams();
    public ViewParams progressBarConfig = new ViewParams();
    public ViewParams sponsoredConfig = new ViewParams();
}
