package com.lanbelor.ads.avazusdk.nativeads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The layout of a native ad and the ids of its views.
 */
public final class NativeAdViewBinder {

    public final int layoutId;
    public final int titleId;
    public final int textId;
    public final int callToActionId;
    public final int mainImageId;
    public final int iconImageId;
    public final int closeId;
    public final int privacyInformationIconImageId = View.NO_ID;
    public final Map<String, Integer> extras = new HashMap<String, Integer>();

    NativeAdViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.textId = builder.bodyId;
        this.callToActionId = builder.actionId;
        this.mainImageId = builder.mediaId;
        this.iconImageId = builder.iconId;
        this.closeId = builder.closeId;
    }

    public int getCallToActionId() {
        return callToActionId;
    }

    public static final class Builder {
        private final int layoutId;
        private int titleId = View.NO_ID;
        private int bodyId = View.NO_ID;
        private int actionId = View.NO_ID;
        private int mediaId = View.NO_ID;
        private int iconId = View.NO_ID;
        private int closeId = View.NO_ID;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder bodyId(int bodyId) {
            this.bodyId = bodyId;
            return this;
        }

        public Builder actionId(int actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder mediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder iconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder closeId(int closeId) {
            this.closeId = closeId;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
