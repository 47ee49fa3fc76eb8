/*
 * Models the server's ad-limit policy reply that Gson reads from JSON, and turns it into one
 * LimitStrategy form for LimitManager to use. The top object holds the status and an overwrite
 * flag, and wraps a data block with separate impression and click rules. Each rule type is
 * converted by its toLimitStrategy, which maps its own time field onto the shared
 * operatorLimitTime. LimitStrategy keeps every number as a string and parses it on each call, so
 * needCheck is the step that confirms the numeric getters will not throw when parsing.
 */
package com.lanbelor.ads.config.limit;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 广告限制策略服务端请求策略配置实体描述类
 */
@Keep
class AdLimitRequestData {

    /**
     * Read from the JSON key policy_overwrite; needOverwrite treats only the exact string "1" as
     * set.
     */
    @SerializedName("policy_overwrite")
    private String policyOverwrite;
    private String status;
    private String errno;
    /**
     * Maps the JSON data object; when it is absent, both strategy getters return null.
     */
    @SerializedName("data")
    private StrategyBeans strategyBeans;

    public AdLimitRequestData() {
    }

    /**
     * Returns null if either the data block or its click_limit entry is missing; otherwise each
     * call builds a new LimitStrategy from the click rule.
     */
    public LimitStrategy getClickLimitStrategy() {
        if (strategyBeans == null) {
            return null;
        }
        return strategyBeans.clickLimitStrategy == null ? null : strategyBeans.clickLimitStrategy.toLimitStrategy();
    }

    /**
     * Same as the click getter, but reads the impression_limit entry.
     */
    public LimitStrategy getImpressionLimitStrategy() {
        if (strategyBeans == null) {
            return null;
        }
        return strategyBeans.impressionLimitStrategy == null ? null : strategyBeans.impressionLimitStrategy.toLimitStrategy();
    }

    /**
     * Case-insensitive check: a status of "ok" or "Ok" is upper-cased to "OK" and passes, while
     * null or "" fails before toUpperCase runs.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(status) && "OK".equals(status.toUpperCase());
    }

    /**
     * Any value other than exactly "1", including null or "true", means no overwrite.
     */
    public boolean needOverwrite() {
        return "1".equals(policyOverwrite);
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public void setPolicyOverwrite(String policyOverwrite) {
        this.policyOverwrite = policyOverwrite;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStrategyBeans(StrategyBeans strategyBeans) {
        this.strategyBeans = strategyBeans;
    }

    @Override
    public String toString() {
        return "AdLimitRequestData{" +
                "status='" + status + '\'' +
                ", errno='" + errno + '\'' +
                ", policyOverwrite='" + policyOverwrite + '\'' +
                ", strategyBeans=" + strategyBeans +
                '}';
    }

    /**
     * Holds the two rule objects under the data key; either one is null when its key is absent
     * from the JSON.
     */
    @Keep
    public static class StrategyBeans {

        @SerializedName("impression_limit")
        private ImpressionLimitStrategy impressionLimitStrategy;

        @SerializedName("click_limit")
        private ClickLimitStrategy clickLimitStrategy;

        /**
         * Gson can still create the object through this private no-argument constructor.
         */
        private StrategyBeans() {
        }

        public void setClickLimitStrategy(ClickLimitStrategy clickLimitStrategy) {
            this.clickLimitStrategy = clickLimitStrategy;
        }

        public void setImpressionLimitStrategy(ImpressionLimitStrategy impressionLimitStrategy) {
            this.impressionLimitStrategy = impressionLimitStrategy;
        }

        @Override
        public String toString() {
            return "StrategyBeans{" +
                    "impressionLimitStrategy=" + impressionLimitStrategy +
                    ", clickLimitStrategy=" + clickLimitStrategy +
                    '}';
        }
    }

    /**
     * Impression rule, kept as raw strings so that nothing is validated until needCheck runs on
     * the converted strategy.
     */
    @Keep
    public static class ImpressionLimitStrategy {

        @SerializedName("limit_status")
        private String limitStatus;

        /**
         * Read from the JSON key impression_limit_time; toLimitStrategy passes it on as
         * operatorLimitTime, the window that LimitManager.recordLimits measures events against.
         */
        @SerializedName("impression_limit_time")
        private String impressionLimitTime;

        @SerializedName("limit_count")
        private String limitCount;

        /**
         * Read from the JSON key limit_time; it becomes the length of each limit window that gets
         * recorded.
         */
        @SerializedName("limit_time")
        private String limitDuration;

        /**
         * Platform ids to limit; a null or empty list makes LimitManager store a single row that
         * covers every platform.
         */
        @SerializedName("limit_platform")
        private ArrayList<String> limitPlatforms;

        private ImpressionLimitStrategy() {
        }

        public void setImpressionLimitTime(String impressionLimitTime) {
            this.impressionLimitTime = impressionLimitTime;
        }

        public void setLimitCount(String limitCount) {
            this.limitCount = limitCount;
        }

        public void setLimitDuration(String limitDuration) {
            this.limitDuration = limitDuration;
        }

        public void setLimitPlatforms(ArrayList<String> limitPlatforms) {
            this.limitPlatforms = limitPlatforms;
        }

        public void setLimitStatus(String limitStatus) {
            this.limitStatus = limitStatus;
        }

        /**
         * Copies the fields without parsing them, and passes on the same list instance.
         */
        public LimitStrategy toLimitStrategy() {
            return new LimitStrategy(limitStatus, impressionLimitTime, limitCount, limitDuration, limitPlatforms);
        }

        @Override
        public String toString() {
            return "ImpressionLimitStrategy{" +
                    "limitStatus='" + limitStatus + '\'' +
                    ", impressionLimitTime='" + impressionLimitTime + '\'' +
                    ", limitCount='" + limitCount + '\'' +
                    ", limitDuration='" + limitDuration + '\'' +
                    ", limitPlatforms=" + limitPlatforms +
                    '}';
        }
    }

    /**
     * Click rule with the same keys as the impression rule, except click_limit_time, which
     * toLimitStrategy maps to operatorLimitTime.
     */
    @Keep
    public static class ClickLimitStrategy {

        @SerializedName("limit_status")
        private String limitStatus;

        @SerializedName("click_limit_time")
        private String clickLimitTime;

        @SerializedName("limit_count")
        private String limitCount;

        @SerializedName("limit_time")
        private String limitDuration;

        @SerializedName("limit_platform")
        private ArrayList<String> limitPlatforms;

        private ClickLimitStrategy() {
        }

        public void setClickLimitTime(String clickLimitTime) {
            this.clickLimitTime = clickLimitTime;
        }

        public void setLimitCount(String limitCount) {
            this.limitCount = limitCount;
        }

        public void setLimitDuration(String limitDuration) {
            this.limitDuration = limitDuration;
        }

        public void setLimitPlatforms(ArrayList<String> limitPlatforms) {
            this.limitPlatforms = limitPlatforms;
        }

        public void setLimitStatus(String limitStatus) {
            this.limitStatus = limitStatus;
        }

        public LimitStrategy toLimitStrategy() {
            return new LimitStrategy(limitStatus, clickLimitTime, limitCount, limitDuration, limitPlatforms);
        }

        @Override
        public String toString() {
            return "ClickLimitStrategy{" +
                    "limitStatus='" + limitStatus + '\'' +
                    ", clickLimitTime='" + clickLimitTime + '\'' +
                    ", limitCount='" + limitCount + '\'' +
                    ", limitDuration='" + limitDuration + '\'' +
                    ", limitPlatforms=" + limitPlatforms +
                    '}';
        }
    }

    /**
     * Common form of either rule: limitCount events inside operatorLimitTime start a limit lasting
     * limitDuration. Both times are in milliseconds, because LimitManager compares them with
     * System.currentTimeMillis.
     */
    @Keep
    public static class LimitStrategy {

        private String limitStatus;
        private String operatorLimitTime;
        private String limitCount;
        private String limitDuration;
        private ArrayList<String> limitPlatforms;

        public LimitStrategy(String limitStatus, String operatorLimitTime, String limitCount, String limitDuration, ArrayList<String> limitPlatforms) {
            this.limitStatus = limitStatus;
            this.operatorLimitTime = operatorLimitTime;
            this.limitCount = limitCount;
            this.limitDuration = limitDuration;
            this.limitPlatforms = limitPlatforms;
        }

        /**
         * Capped at 50, so a limit_count of 80 gives 50 and 10 gives 10. It throws
         * NumberFormatException on a null or non-numeric string, which needCheck catches
         * beforehand.
         */
        public int getLimitCount() {
            return Math.min(Integer.parseInt(limitCount),50);
        }

        /**
         * Parsed again on each call; it is used as the length of every limit row that recordLimits
         * builds.
         */
        public long getLimitDuration() {
            return Long.parseLong(limitDuration);
        }

        public ArrayList<String> getLimitPlatforms() {
            return limitPlatforms;
        }

        public long getOperatorLimitTime() {
            return Long.parseLong(operatorLimitTime);
        }

        /**
         * True only when limit_status is exactly "1" and all three numeric fields parse. For
         * example, status "1" with limit_count "abc" prints the stack trace and returns false. A
         * count of zero or less still passes here, and recordLimits then ignores it.
         */
        public boolean needCheck() {
            if ("1".equals(limitStatus)) {
                try {
                    Long.parseLong(operatorLimitTime);
                    Integer.parseInt(limitCount);
                    Long.parseLong(limitDuration);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        public void setLimitCount(String limitCount) {
            this.limitCount = limitCount;
        }

        public void setLimitDuration(String limitDuration) {
            this.limitDuration = limitDuration;
        }

        public void setLimitPlatforms(ArrayList<String> limitPlatforms) {
            this.limitPlatforms = limitPlatforms;
        }

        public void setLimitStatus(String limitStatus) {
            this.limitStatus = limitStatus;
        }

        public void setOperatorLimitTime(String operatorLimitTime) {
            this.operatorLimitTime = operatorLimitTime;
        }

        @Override
        public String toString() {
            return "LimitStrategy{" +
                    "limitStatus='" + limitStatus + '\'' +
                    ", operatorLimitTime='" + operatorLimitTime + '\'' +
                    ", limitCount='" + limitCount + '\'' +
                    ", limitDuration='" + limitDuration + '\'' +
                    ", limitPlatforms=" + limitPlatforms +
                    '}';
        }
    }

}
