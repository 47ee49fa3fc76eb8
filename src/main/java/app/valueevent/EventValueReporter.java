/*
 * Logs ad revenue analytics events. reportAdValue logs one value event per ad for platforms 50001
 * and 50002. reportInitialize logs the do-not-sell status. trySendAllEvents parses the remote
 * "user_value_piecewise" array into CommonEventBean entries and passes each valid one to
 * sendCommonEvent. sendCommonEvent sums impression values from AdEventReporter's list, starting at
 * a resume point stored in CommonEventPrefs. When the threshold is met inside the report window it
 * logs the event and saves progress.
 */
package app.valueevent;

import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.lib.statistical.StatisticalManager;
import com.lanbelor.ads.utils.LogUtils;
import com.lanbelor.ads.utils.EventLogger;

import ads.callback2.AdValueProvider;

import ad.config.RemoteConfigHelper;

import ad.base.AdHelper;
import ad.stats.AdImpressionInfo;

import java.util.List;

import org.json.JSONArray;

import ad.track.AdEventReporter;
import ad.track.CommonEventLogger;

public class EventValueReporter {

    public static final EventValueReporter INSTANCE = new EventValueReporter();

    public static EventValueReporter getInstance() {
        return INSTANCE;
    }

    public final Bundle queryBundle(String eventName, double startValue, double endValue) {
        return AdEventReporter.getInstance().buildValueBundle(eventName, startValue, endValue);
    }

    public final List getEventList() {
        // A copy of AdEventReporter's impression list; sendCommonEvent casts its elements to
        // AdImpressionInfo.
        return AdEventReporter.getInstance().getImpressionsCopy();
    }

    public void reportAdValue(AdHelper adInterface) {
        if (adInterface.getAdPlatformId() == 50001 ||
                adInterface.getAdPlatformId() == 50002) {

            double originValue = 0;

            // The owner's own price is used only when the owner supplies one through
            // AdValueProvider.
            if (adInterface.getOwner() instanceof AdValueProvider) {
                originValue = ((AdValueProvider) adInterface.getOwner()).getPrice();
            }

            double adjustValue = adInterface.getEcpm();
            // The ad's eCPM is kept only when real eCPM is enabled and the value is not negative;
            // the negated test also sends NaN to the fallback. Otherwise the owner price is used,
            // or resolveEcpm when that price is not positive, and a negative result becomes 0.
            if (!RemoteConfigHelper.isRealEcpmUsed() || !(adjustValue >= 0)) {
                if (!(originValue > 0)) {
                    originValue = CommonEventLogger.resolveEcpm(adInterface);
                }
                adjustValue = originValue >= 0 ? originValue : 0;
            }

            Bundle bundle = new Bundle();
            bundle.putString("ad_style", adInterface.getAdTypeName());
            bundle.putString("ad_platform", String.valueOf(adInterface.getAdPlatformId()));
            bundle.putString("ad_amber_app_id", adInterface.getAmberAppId());
            bundle.putString("ad_unit_id", adInterface.getAmberPlacementId());
            bundle.putString("ad_placement_id", adInterface.getSdkPlacementId());
            bundle.putString("ad_event_time", String.valueOf(System.currentTimeMillis()));
            bundle.putString("ad_step", String.valueOf(adInterface.getAdStep()));
            bundle.putString("ad_load_method", String.valueOf(adInterface.getAdConfig().originLoadMethod));
            bundle.putDouble("value",
                    adjustValue);
            bundle.putString("currency",
                    "USD");
            try {
                // Logging failures are swallowed, so reporting never throws to the caller.
                EventLogger.logEvent("ecpm_user_ad_value_new", bundle);
            } catch (Exception e) {
            }
        }
    }

    public void reportInitialize() {
        try {
            Bundle bundle = new Bundle();
            boolean canSell = !StatisticalManager.getInstance().isUserDoNotSell();
            // The flag follows isUserDoNotSell: true gives "1". Example: region "US",
            // opted out gives "US_1".
            String doNotSell = canSell ? "0" : "1";
            String doNotSellValue = StatisticalManager.getInstance().getDoNotSellRegion() + "_" + doNotSell;
            bundle.putString("do_not_sell", doNotSellValue);
            EventLogger.logEvent("lib_mediation_initialize", bundle);

        } catch (Exception e) {
        }
    }

    public final void sendCommonEvent(CommonEventBean bean) {
        // 单次事件，不需要重复上报
        if (bean.isSingleEvent() && CommonEventPrefs.getInstance().hasSentCommonEvent(bean.getEventKey())) {
            CommonEventLogger.logDebug(String.format("CommonEvent:已经发送过 %s:%s", bean.getEventName(), bean));
            return;
        }
        // Impressions are read fresh on each call, and the saved index refers to positions in this
        // list.
        List adImpressionInfos = getEventList();
        int startCalculateValueIndex = CommonEventPrefs.getInstance().getCalculateValueIndex(bean.getEventKey());
        CommonEventLogger.logDebug(String.format("CommonEvent:event_name:%s StartCalculateValueIndex:%s", bean.getEventName(), startCalculateValueIndex));
        if (bean.isSingleEvent()) {
            // Single events always sum from the start, because after one send they are blocked by
            // the sent flag.
            startCalculateValueIndex = 0;
        }
        List<Integer> targetPlatforms = bean.getTargetPlatforms();
        double eventValue = 0;// value 计算结果
        // index counts every impression visited, matching or not, so it ends just past the last
        // one examined. For example, a start of 2 with the threshold crossed at i=3 leaves index
        // 4.
        int index = startCalculateValueIndex;
        for (int i = startCalculateValueIndex; i < adImpressionInfos.size(); i++) {
            index++;
            AdImpressionInfo impressionInfo = (AdImpressionInfo) adImpressionInfos.get(i);
            if (targetPlatforms.contains(impressionInfo.getPlatformId())/*过滤未命中平台*/
                    && bean.isInValueRange(impressionInfo.getTimestamp())/*命中时间范围*/) {
                eventValue += impressionInfo.getValue();
                CommonEventLogger.logDebug(String.format("CommonEvent:canCalculate eventName:%s" + " index:%s", bean.getEventName(), i));
            } else {
                continue;
            }
            if (eventValue >= bean.getValueThreshold()) {
                // Stops at the impression that reaches the threshold, so later impressions stay
                // for the next run of a repeated event.
                break;
            }
        }
        CommonEventLogger.logDebug(String.format("CommonEvent:%s=>累积价值:%s,value_threshold:%s", bean.getEventName(), eventValue, bean.getValueThreshold()));
        // 判断事件是否符合条件
        if (eventValue >= bean.getValueThreshold() && bean.isReportTime()) {
            CommonEventLogger.logDebug(String.format("CommonEvent:isReportTime %s:%s:%s", bean.getEventName(), bean.getReportBegin(), bean.getReportEnd()));
            // The summed value is scaled by value_rate; for example, 0.07 with rate 1 logs 0.07.
            // multi_shots_rate goes to both the bundle and the logger.
            double finalTotalValue = (eventValue * bean.getValueRate());
            String adjust_key = bean.getAdjustKey();
            CommonEventLogger.logEventRepeated(bean.getEventName(), finalTotalValue, queryBundle(bean.getEventName(), finalTotalValue, bean.getMultiShotsRate()), bean.getMultiShotsRate(), adjust_key);


            // 当如收益值阶段累积达标上报后，不再重复累积上报
            if (bean.isSingleEvent()) {
                // Progress is saved only after a send. If the threshold is met outside the report
                // window, the next call sums the same impressions again.
                CommonEventPrefs.getInstance().markCommonEventSent(bean.getEventKey());
            } else {
                // Repeated events resume after the impressions already counted, so each impression
                // adds to at most one send.
                CommonEventPrefs.getInstance().saveCalculateValueIndex(bean.getEventKey(), index);
            }
        }
    }

    /**
     * Synchronized so that concurrent calls cannot read and save the same resume index at once.
     */
    public synchronized void trySendAllEvents() {
        String remote_config = RemoteConfigHelper.getString("user_value_piecewise");
        CommonEventLogger.logDebug(String.format("CommonEvent:远程配置 %s:%s", "user_value_piecewise", remote_config));
        try {
            if (TextUtils.isEmpty(remote_config)) {
                return;
            }
            JSONArray jsonArray = new JSONArray(remote_config);
            for (int i = 0; i < jsonArray.length(); i++) {
                // A parse error in any entry jumps to the catch and skips the remaining entries.
                CommonEventBean bean = new CommonEventBean(jsonArray.getJSONObject(i));
                if (bean.isValid()) {
                    sendCommonEvent(bean);
                }
            }
        } catch (Exception e) {
            LogUtils.logSevere("trySendUserAdValueEvent error , ", e);
        }
    }
}
