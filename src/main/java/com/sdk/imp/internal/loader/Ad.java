/*
 * Serializable record of one ad, filled through setters and read through getters. A few methods
 * derive meaning from the stored values: the mt_type code picks how a click is handled, a counter
 * tracks showings, and the JSON extension string holds extra columns. isAvailAble uses either the
 * pcache minutes or ExtensionUtils rules to decide whether a cached ad is still usable.
 */
package com.sdk.imp.internal.loader;

import util.ExtensionUtils;

import android.text.TextUtils;

import com.sdk.api.AdStatus;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad implements Serializable {
    public static final int US_AD = 80;
    public static final int YAHOO_AD = 56;
    /**
     * Kept fixed so serialized instances stay readable as long as this value does not change.
     */
    private static final long serialVersionUID = -5809782578272944450L;
    private int app_id;
    private int app_show_type = -1;
    private int brand_type;
    private String desc;
    private String download_num;
    private long eday;
    private int imp;
    private String land_url;
    private long sday;
    private String title;
    private float price;
    private int mt_type;
    private double rating;
    private int res_type;
    private int fw = 0;
    private String pkg;
    private String pkg_url;
    private String pic_url;
    private String background;
    private String dlink;
    private int status;
    private String html;
    private int pcache;

    private int mPriority;

    private String button_txt;

    /**
     * Show counter rather than a flag. isShowed is true once it is above zero, setShowed adds one
     * and setShow overwrites it.
     */
    private int mIsShowed = 0;

    private boolean needPrepareWebView = true;

    private boolean videoOnlyWifi = false;

    private int mWidth;

    private int mHeight;

    /**
     * Wall-clock milliseconds compared with System.currentTimeMillis in isAvailAble. If
     * setCreateTime is never called, the value 0 makes any pcache-controlled ad look long expired.
     */
    private long mCreateTime;

    /**
     * JSON text read by ExtensionUtils in isAvailAble. The column readers take their JSON as an
     * argument instead of reading this field.
     */
    private String mExtension;

    private String mClickTrackingUrl;
    private String mThirdImpUrl;
    private String mDeepLink;
    private String mPosid;

    /**
     * Only pkg is set, so every other field keeps its default, for example app_show_type -1 and
     * needPrepareWebView true.
     */
    public static Ad createAd(String pkg) {
        Ad ad = new Ad();
        ad.setDes("");
        ad.pkg = pkg;
        return ad;
    }

    /**
     * Equality rests on app_id alone, so two ads with different pkg or title but the same app_id
     * are equal. The instanceof check also makes null compare unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Ad)) {
            return false;
        }
        Ad ad = (Ad) o;
        return ad.app_id == this.app_id;
    }

    public String getMpa() {
        return "";
    }

    /**
     * Returns null for an empty extension or text that does not parse as a JSON object. Returns ""
     * when the object lacks the key.
     */
    private String getJsonValue(String extension, String key) {
        if(!TextUtils.isEmpty(extension))
        {
            try {
                JSONObject jsonObj = new JSONObject(extension);
                return jsonObj.optString(key, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getAppId() {
        return app_id;
    }

    public int getAppShowType() {
        return app_show_type;
    }

    public String getBackground() {
        return background;
    }

    public int getBrandType() {
        return brand_type;
    }

    public String getButtonTxt() {
        return button_txt;
    }

    public String getClickTrackingUrl() {
        return mClickTrackingUrl;
    }

    /**
     * Returns null when either argument is empty or exStr does not parse, because ret keeps its
     * initial null. Returns "" for a missing key. optString converts non-string values, so key "a"
     * in {"a":5} yields "5".
     */
    public String getColumsFromExt(String key, String exStr) {
        if(TextUtils.isEmpty(key))
        {
            return null;
        }

        if(TextUtils.isEmpty(exStr))
        {
            return null;
        }

        String ret = null;
        try {
            JSONObject jsonObj = new JSONObject(exStr);
            ret = jsonObj.optString(key, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getDeepLink() {
        return mDeepLink;
    }

    public String getDesc() {
        return desc;
    }

    public String getDlink() {
        return dlink;
    }

    public String getDownloadNum() {
        return download_num;
    }

    public long getEday() {
        return eday;
    }

    public String getExtension() {
        return mExtension;
    }

    public int getFw() {
        return fw;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getHtml() {
        return html;
    }

    public int getImp() {
        return imp;
    }

    /**
     * An empty key or exStr returns defaultValue straight away, and so does a parsed object
     * without the key. optInt also converts numeric strings, so {"n":"7"} with key "n" yields 7.
     */
    public int getIntValueColumsFromExt(String key, String exStr, int defaultValue) {
        if(TextUtils.isEmpty(key))
        {
            return defaultValue;
        }

        if(TextUtils.isEmpty(exStr))
        {
            return defaultValue;
        }

        int ret = 0;
        try {
            JSONObject jsonObj = new JSONObject(exStr);
            ret = jsonObj.optInt(key, defaultValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getLand_url() {
        return land_url;
    }

    public int getMtType() {
        return mt_type;
    }

    public int getPcache() {
        return pcache;
    }

    public String getPicUrl() {
        return pic_url;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPkgUrl() {
        return pkg_url;
    }

    public String getPosid()
    {
        return mPosid;
    }

    public float getPrice() {
        return price;
    }

    public int getPriority() {
        return mPriority;
    }

    public double getRating() {
        return rating;
    }

    public int getResType() {
        return res_type;
    }

    public long getSday() {
        return sday;
    }

    public int getShow() {
        return mIsShowed;
    }

    public int getStatus() {
        return status;
    }

    public String getThirdImpUrl() {
        return mThirdImpUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isAvailAble() {
        if (ExtensionUtils.isPcacheControlled(mExtension)) {
            // pcache is given in minutes
            long adCreateTime = getCreateTime();
            // The pcache value is converted to milliseconds. For example, pcache 30 gives
            // 1,800,000 ms: an ad created 20 minutes ago is still available, and one created 31
            // minutes ago is not.
            return System.currentTimeMillis() - adCreateTime < (getPcache() * 60000);
        } else {
            // Without pcache control, availability is left to ExtensionUtils, with both of its
            // flags passed as false.
            return ExtensionUtils.checkAvailable(mExtension, false, false);
        }
    }

    public boolean isDeepLink() {
        return mt_type == 4;
    }

    public boolean isDownloadType() {
        return mt_type == 1;
    }

    /**
     * Accepts only codes 1 to 4, each matched by one predicate: isDownloadType 1, isOpenBrowser 2,
     * isOpenInternal 3, isDeepLink 4.
     */
    public boolean isMtTypeAvail() {
        return mt_type == 2 || mt_type == 4 || mt_type == 1 || mt_type == 3;
    }

    public boolean isNeedPrepareWebView() {
        return needPrepareWebView;
    }

    public boolean isOpenBrowser() {
        return mt_type == 2;
    }

    public boolean isOpenInternal() {
        return mt_type == 3;
    }

    public boolean isShowed() {
        return mIsShowed > 0;
    }

    public boolean isStatusNormal() {
        // Compares the raw stored int with the NORMAL constant's mValue, so any other status code
        // counts as not normal.
        return status == AdStatus.NORMAL.mValue;
    }

    public boolean isVideoOnlyWifi() {
        return videoOnlyWifi;
    }

    public void setAppId(int app_id) {
        this.app_id = app_id;
    }

    public void setAppShowType(int app_show_type) {
        this.app_show_type = app_show_type;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBrandType(int brand_type) {
        this.brand_type = brand_type;
    }

    /**
     * Non-empty text is trimmed before storing, so "  Go " becomes "Go". Whitespace-only text
     * becomes "", and null or "" is stored unchanged.
     */
    public void setButtonTxt(String buttonTxt) {
        if(!TextUtils.isEmpty(buttonTxt))
        {
            this.button_txt = buttonTxt.trim();
        }
        else
        {
            this.button_txt = buttonTxt;
        }
    }

    public void setClickTrackingUrl(String url) {
        this.mClickTrackingUrl = url;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public void setDeepLink(String url) {
        this.mDeepLink = url;
    }

    public void setDes(String des) {}

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDlink(String dlink) {
        this.dlink = dlink;
    }

    public void setDownloadNum(String download_num) {
        this.download_num = download_num;
    }

    public void setEday(long eday) {
        this.eday = eday;
    }

    public void setExtension(String extension) {
        this.mExtension = extension;
    }

    public void setFw(int fw) {
        this.fw = fw;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setImp(int imp) {
        this.imp = imp;
    }

    public void setLand_url(String land_url) {
        this.land_url = land_url;
    }

    public void setMtType(int mtType) {
        this.mt_type = mtType;
    }

    public void setNeedPrepareWebView(boolean needPrepareWebView) {
        this.needPrepareWebView = needPrepareWebView;
    }

    public void setPcache(int pcache) {
        this.pcache = pcache;
    }

    public void setPicUrl(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setPkgUrl(String pkg_url) {
        this.pkg_url = pkg_url;
    }

    public void setPosid(String posid) {
        this.mPosid = posid;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setResType(int res_type) {
        this.res_type = res_type;
    }

    public void setSday(long sday) {
        this.sday = sday;
    }

    /**
     * Overwrites the counter, so setShow(0) makes isShowed false again.
     */
    public void setShow(int show) {
        this.mIsShowed = show;
    }

    /**
     * Adds one to the counter on every call, so two calls on a fresh ad leave getShow at 2.
     */
    public void setShowed(boolean show) {
        mIsShowed += 1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThirdImpUrl(String url) {
        this.mThirdImpUrl = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoOnlyWifi(boolean videoOnlyWifi) {
        this.videoOnlyWifi = videoOnlyWifi;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }
}
