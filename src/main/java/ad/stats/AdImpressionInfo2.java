/*
 * Plain holder pairing a platform id string with a limit start timestamp and duration; the class
 * applies no checks to these values.
 */
package ad.stats;

/**
 * 广告平台限制信息类：记录平台限制的开始时间与持续时长
 */
public class AdImpressionInfo2 {
    public String platformId;
    public long limitStartTimestamp;
    public long limitDuration;

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public long getLimitStartTimestamp() {
        return limitStartTimestamp;
    }

    public void setLimitStartTimestamp(long limitStartTimestamp) {
        this.limitStartTimestamp = limitStartTimestamp;
    }

    public long getLimitDuration() {
        return limitDuration;
    }

    public void setLimitDuration(long limitDuration) {
        this.limitDuration = limitDuration;
    }

    @Override
    public String toString() {
        // Labels the output LimitPlatform rather than the class name.
        return "LimitPlatform{" +
                "platformId='" + platformId + '\'' +
                ", limitStartTimestamp=" + limitStartTimestamp +
                ", limitDuration=" + limitDuration +
                '}';
    }

}
