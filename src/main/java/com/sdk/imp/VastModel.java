package com.sdk.imp;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.imp.VastAgent.ReportEvent;
import com.sdk.imp.internal.loader.Ad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One VAST ad as VastParser reads it: texts, media files, tracking URLs and companions. */
public class VastModel implements Serializable {
    private Ad ad;
    private String adTitle;
    private String description;
    private String buttonTxt;
    private String iconUrl;
    private String clickThrough;
    private long duration;
    private boolean isUsed;
    private List<CompanionAds> companionAds;
    private String downloadNum;
    private String rating;
    private final Map<ReportEvent, List<LinearTracking>> mapLinearTracking = new HashMap<>();
    private final Map<ReportEvent, List<String>> reportEventUrls = new HashMap<>();
    private List<MediaFile> mediaFile;
    private String vastAdTagUrl;
    private int wapperFrequency;
    private boolean wapperType;
    private String vastTag;
    private String id;
    private String mType;
    private String deepLink;
    private boolean linearParsing;
    private boolean companionParsing;
    private boolean extensionParsing;
    private boolean adVerificationParsing;
    private boolean nonLinearParsing;
    private boolean iconParsing;

    public Ad getAd() { return ad; }
    public void setAd(Ad ad) { this.ad = ad; }
    public String getAdTitle() { return adTitle; }
    public void setAdTitle(String adTitle) { this.adTitle = adTitle; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getButtonTxt() { return buttonTxt; }
    public void setButtonTxt(String buttonTxt) { this.buttonTxt = buttonTxt; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getClickThrough() { return clickThrough; }
    public void setClickThrough(String clickThrough) { this.clickThrough = clickThrough; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public boolean isUsed() { return isUsed; }
    public void setIsUsed(boolean used) { this.isUsed = used; }
    public List<CompanionAds> getCompanionAds() { return companionAds; }
    public void setCompanionAds(List<CompanionAds> companionAds) { this.companionAds = companionAds; }
    public String getDownloadNum() { return downloadNum; }
    public void setDownloadNum(String downloadNum) { this.downloadNum = downloadNum; }

    public double getRating() {
        try {
            return TextUtils.isEmpty(rating) ? 0 : Double.parseDouble(rating.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setRating(String rating) { this.rating = rating; }
    public Map<ReportEvent, List<LinearTracking>> getMapLinearTracking() { return mapLinearTracking; }
    public Map<ReportEvent, List<String>> getReportEventUrls() { return reportEventUrls; }
    public List<MediaFile> getMediaFile() { return mediaFile; }
    public void setMediaFile(List<MediaFile> mediaFile) { this.mediaFile = mediaFile; }
    public String getVastAdTagUrl() { return vastAdTagUrl; }
    public void setVastAdTagUrl(String vastAdTagUrl) { this.vastAdTagUrl = vastAdTagUrl; }
    public int getWapperFrequency() { return wapperFrequency; }
    public void setWapperFrequency(int wapperFrequency) { this.wapperFrequency = wapperFrequency; }
    public boolean isWapperType() { return wapperType; }
    public void setIsWapperType(boolean wapperType) { this.wapperType = wapperType; }
    public String getVastTag() { return vastTag; }
    public void setVastTag(String vastTag) { this.vastTag = vastTag; }
    public void setId(String id) { this.id = id; }
    public void setMType(String mType) { this.mType = mType; }
    public void setDeepLink(String deepLink) { this.deepLink = deepLink; }
    public boolean isLinearParsing() { return linearParsing; }
    public void setLinearParsing(boolean v) { linearParsing = v; }
    public boolean isCompanionParsing() { return companionParsing; }
    public void setCompanionParsing(boolean v) { companionParsing = v; }
    public boolean isExtensionParsing() { return extensionParsing; }
    public void setExtensionParsing(boolean v) { extensionParsing = v; }
    public boolean isAdVerificationParsing() { return adVerificationParsing; }
    public void setAdVerificationParsing(boolean v) { adVerificationParsing = v; }
    public boolean isNonLinearParsing() { return nonLinearParsing; }
    public void setNonLinearParsing(boolean v) { nonLinearParsing = v; }
    public boolean isIconParsing() { return iconParsing; }
    public void setIconParsing(boolean v) { iconParsing = v; }

    /** The media URL to play: the first usable mp4 file, else the first usable file. */
    public String getVideolUrl(Context context) {
        if (mediaFile == null) return null;
        MediaFile chosen = null;
        for (MediaFile f : mediaFile) {
            if (!f.urlAvailable || TextUtils.isEmpty(f.videoUrl)) continue;
            if (chosen == null) chosen = f;
            if ("mp4".equalsIgnoreCase(f.videoType) || f.videoUrl.toLowerCase().contains(".mp4")) {
                chosen = f;
                break;
            }
        }
        return chosen == null ? null : chosen.videoUrl;
    }

    public class CompanionAds implements Serializable {
        private int adWidth;
        private int adHeight;
        private String adId;
        private List<String> staticResourceList;
        private final Map<ReportEvent, List<String>> companionReportUrls = new HashMap<>();

        public int getAdWidth() { return adWidth; }
        public void setAdWidth(int adWidth) { this.adWidth = adWidth; }
        public int getAdHeight() { return adHeight; }
        public void setAdHeight(int adHeight) { this.adHeight = adHeight; }
        public void setAdId(String adId) { this.adId = adId; }
        public List<String> getStaticResourceList() { return staticResourceList; }
        public void setStaticResourceList(List<String> list) { this.staticResourceList = list; }
        public Map<ReportEvent, List<String>> getCompanionReportUrls() { return companionReportUrls; }
    }

    public static class LinearTracking implements Serializable {
        private String event;
        private String offset;
        private String trackingUrl;
        private boolean report;

        public void setEvent(String event) { this.event = event; }
        public String getOffset() { return offset; }
        public void setOffset(String offset) { this.offset = offset; }
        public String getTrackingUrl() { return trackingUrl; }
        public void setTrackingUrl(String trackingUrl) { this.trackingUrl = trackingUrl; }
        public boolean isReport() { return report; }
        public void setReport(boolean report) { this.report = report; }
    }

    public static class MediaFile implements Serializable {
        private int bitrate;
        private int videoWidth;
        private int videoHeight;
        private boolean scalable;
        private boolean maintainAspectRatio;
        private String delivery;
        private String id;
        private boolean urlAvailable;
        private String videoType;
        private String videoUrl;
        private String encode;
        private boolean landscape;

        public void setBitrate(int bitrate) { this.bitrate = bitrate; }
        public void setVideoWidth(int videoWidth) { this.videoWidth = videoWidth; }
        public void setVideoHeight(int videoHeight) { this.videoHeight = videoHeight; }
        public void setScalable(boolean scalable) { this.scalable = scalable; }
        public void setMaintainAspectRatio(boolean v) { this.maintainAspectRatio = v; }
        public void setDelivery(String delivery) { this.delivery = delivery; }
        public void setId(String id) { this.id = id; }
        public void setURLAvailable(boolean v) { this.urlAvailable = v; }
        public void setVideoType(String videoType) { this.videoType = videoType; }
        public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
        public void setEncode(String encode) { this.encode = encode; }
        public void setLandscape(boolean landscape) { this.landscape = landscape; }
    }
}
