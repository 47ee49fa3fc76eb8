/*
 * Base for ad objects that snapshots an AdConfig into final fields at construction and adds
 * mutable pricing. rawEcpm starts from the config and is scaled by ecpmMultiplier to give getEcpm
 * and getPrice. Separately, ecpmBits stores a double as long bits in an AtomicLong, and getRawEcpm
 * reads that value rather than the rawEcpm field. In test-ad mode, the effective SDK app and
 * placement ids switch to the test ids when those are non-empty.
 */
package ad.base;

import android.text.TextUtils;

import com.lanbelor.ads.AmberAdSdk;

import ads.config.AdConfig;
import ads.names.AdFormatNames;
import ads.names.PlatformNames;

import ads.reuse.Ad2;

import java.util.concurrent.atomic.AtomicLong;

public abstract class CachedAd implements Ad2 {
    public final String sdkPlacementId;
    public final String sdkTestPlacementId;
    public final String amberPlacementId;
    public final int adStep;
    public final int adTypeId;
    public final int adPlatformId;
    public final int transformedLoadMethod;
    public final AdConfig adConfig;
    public final String amberAppId;
    public final String sdkAppId;
    public final String sdkTestAppId;
    /**
     * Starts at 1.0, so getEcpm equals rawEcpm until a multiplier is set.
     */
    public double ecpmMultiplier = 1.0D;

    public double rawEcpm;
    /**
     * Holds -1.0 as raw bits until setEcpmBits is called; the AtomicLong gives atomic reads and
     * writes of the double.
     */
    public AtomicLong ecpmBits = new AtomicLong(Double.doubleToLongBits(-1));

    public CachedAd(AdConfig config) {
        this.adConfig = config;

        this.adStep = config.adStep;
        this.adTypeId = config.adTypeId;
        this.adPlatformId = config.adPlatformId;
        this.transformedLoadMethod = config.transformedLoadMethod;

        this.amberAppId = config.amberAppId;
        this.amberPlacementId = config.amberPlacementId;

        this.sdkAppId = config.sdkAppId;
        this.sdkPlacementId = config.sdkPlacementId;

        this.sdkTestAppId = config.sdkTestAppId;
        this.sdkTestPlacementId = config.sdkTestPlacementId;

        this.rawEcpm = config.ecpm;
    }

    public final String getAdTypeName() {
        return AdFormatNames.getName(getAdTypeId());
    }

    /**
     * 获取有效的原始eCPM值
     * 说明：eCPM（千次展示收益）用于衡量广告收益，此方法用于筛选有效值
     * @return double类型的有效eCPM值；若原始值无效（不大于0），返回-1
     */
    public double getValidRawEcpm() {
        // Zero or negative maps to -1; for example 0.0 gives -1 and 2.5 gives 2.5.
        return rawEcpm > 0 ? rawEcpm : -1;
    }

    /**
     * 获取广告的实际eCPM值（考虑倍率加成）
     * @return double类型的广告实际eCPM（原始值 * 倍率）
     */
    public double getEcpm() {
        // For example, rawEcpm 2.0 with multiplier 1.5 gives 3.0.
        return this.rawEcpm * this.ecpmMultiplier;
    }

    /** The ad's price is its eCPM (raw value times the multiplier). */
    @Override
    public double getPrice() {
        return getEcpm();
    }

    public double getRawEcpm() {
        // Returns -1.0 until setEcpmBits has been called, independent of rawEcpm and setRawEcpm.
        return Double.longBitsToDouble(this.ecpmBits.get());
    }

    public String getEffectiveSdkAppId() {
        String mockAppId = AmberAdSdk.getInstance().isTestAd() ? this.sdkTestAppId : null;
        // Outside test mode the candidate is null and sdkAppId is used. In test mode an empty or
        // null sdkTestAppId also falls back to sdkAppId.
        return TextUtils.isEmpty(mockAppId) ? this.sdkAppId : mockAppId;
    }

    public final String getEffectiveSdkPlacementId() {
        // Same rule as getEffectiveSdkAppId, applied to the placement ids.
        String mockPlacementId = AmberAdSdk.getInstance().isTestAd() ? this.sdkTestPlacementId : null;
        String effectivePlacementId = TextUtils.isEmpty(mockPlacementId) ? this.sdkPlacementId : mockPlacementId;
        return effectivePlacementId;
    }

    public void setRawEcpm(double ecpm) {
        this.rawEcpm = ecpm;
    }

    public void setEcpmMultiplier(double multiplier) {
        this.ecpmMultiplier = multiplier;
    }

    public void setEcpmBits(double ecpm) {
        this.ecpmBits.set(Double.doubleToLongBits(ecpm));
    }

    @Override
    public String getAdPlatformName() {
        // Joins the platform name and format name with an underscore.
        return PlatformNames.getName(getAdPlatformId()) + "_" + AdFormatNames.getName(getAdTypeId());
    }

    @Override
    public int getAdPlatformId() {
        return adPlatformId;
    }

    @Override
    public final String getAmberPlacementId() {
        return amberPlacementId;
    }

    @Override
    public final int getTransformedLoadMethod() {
        return transformedLoadMethod;
    }

    @Override
    public final AdConfig getAdConfig() {
        return adConfig;
    }

    @Override
    public final int getAdTypeId() {
        return adTypeId;
    }

    @Override
    public int getAdStep() {
        return adStep;
    }

    @Override
    public final String getAmberAppId() {
        return amberAppId;
    }

    @Override
    public String getSdkAppId() {
        return sdkAppId;
    }

    @Override
    public String getSdkPlacementId() {
        return sdkPlacementId;
    }

    @Override
    public String toString() {
        // Calls getUniqueChainId, which subclasses supply. It prints getEcpm, so the multiplier is
        // included, not the raw value.
        return getClass().getSimpleName() + ('{' + "UniqueChainId='" + getUniqueChainId() + '\'' + ", mAdStep=" + getAdStep() + ", mAdOriginLoadMethod=" + getAdConfig().originLoadMethod + ", mTransformedAdLoadMethod=" + getTransformedLoadMethod() + ", mAdTypeId=" + getAdTypeId() + ", mAdTypeName='" + getAdTypeName() + '\'' + ", mAdPlatformId=" + getAdPlatformId() + ", mAdPlatformName='" + getAdPlatformName() + '\'' + ", mAmberAppId='" + getAmberAppId() + '\'' + ", mAmberPlacementId='" + getAmberPlacementId() + '\'' + ", mSdkAppId='" + getSdkAppId() + '\'' + ", mSdkPlacementId='" + getSdkPlacementId() + '\'' + ", mSdkTestAppId='" + this.sdkTestAppId + '\'' + ", mSdkTestPlacementId='" + this.sdkTestPlacementId + '\'' + ", mEcpm='" + getEcpm() + '\'' + '}');
    }
}
