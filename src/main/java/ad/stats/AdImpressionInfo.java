/*
 * Plain holder for one impression report. The platform id is derived from the unit id when none
 * has been set, and toString prints that derived value.
 */
package ad.stats;

import android.text.TextUtils;

/**
 * AdImpressionInfo 广告展示回传对象
 * 
 * 用于存储广告回传所需的核心信息。
 * <ul>
 *     <li>广告ID</li>
 *     <li>广告链ID</li>
 *     <li>广告类型</li>
 *     <li>广告金额</li>
 *     <li>广告位</li>
 *     <li>平台id</li>
 * </ul>
 *
 */
public class AdImpressionInfo {
    public long impressionId;             // 广告ID（回传唯一标识）
    public String chainId;                 // 广告链ID
    public int adFormat;                   // 广告类型
    public String placementId;              // 广告位
    public int platformId;                  // 广告平台ID(渠道)
    public String unitId;                 // 广告平台单元ID
    public double value;                   // 回传金额
    public long timestamp;                 // 时间戳

    public long getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(long impressionId) {
        this.impressionId = impressionId;
    }

    public String getChainId() {
        return chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getPlatformId() {
        int tPlatformInfoId = platformId;

        // An explicitly set non-zero platform id always wins over the unit id.
        if (tPlatformInfoId != 0) {
            return tPlatformInfoId;
        }

        // With no id set and no unit id, returns 0.
        if (TextUtils.isEmpty(unitId)) {
            return tPlatformInfoId;
        }

        // Unit ids starting with "ca-app-pub-" map to 50002 and any other non-empty unit id maps
        // to 50001. For example, platformId 0 with unitId "abc" returns 50001. The result is not
        // stored back into platformId.
        if (unitId.startsWith("ca-app-pub-")) {
            tPlatformInfoId = 50002; // admob
        } else {
            tPlatformInfoId = 50001;
        }

        return tPlatformInfoId;
    }

    public void setPlatformId(int platformIdId) {
        this.platformId = platformIdId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(int adFormat) {
        this.adFormat = adFormat;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "AdImpressionInfo{" +
                "id=" + impressionId +
                ", chainId='" + chainId + '\'' +
                ", adFormat=" + adFormat +
                ", placementId='" + placementId + '\'' +
                ", platformId=" + this.getPlatformId() +
                ", unitId='" + unitId + '\'' +
                ", value=" + value +
                ", timestamp=" + timestamp +
                '}';
    }
}
