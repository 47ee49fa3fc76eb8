/*
 * Loads a placement-id to eCPM map from the "admanager_ecpm_list" object of a JSON config at
 * construction, then writes those values into the extra data of ad entries on platform 50044. A
 * blank config, or one that fails JSON parsing or lacks that object, leaves the map empty, so
 * fillEcpm changes nothing.
 */
package ad.config

import android.text.TextUtils
import com.google.gson.Gson
import com.lanbelor.ads.data.ControllerData
import com.lanbelor.ads.data.ExtraData
import com.lanbelor.ads.utils.LogUtils
import com.google.gson.reflect.TypeToken as GsonTypeToken
import org.json.JSONException
import org.json.JSONObject

class EcpmFiller(configGlobal: String) {
    private var ecpmMap = hashMapOf<String, Double>()

    init {
        if (TextUtils.isEmpty(configGlobal)) {
            LogUtils.logFine("AdManagerEcpmFiller==> config is null")
        } else {
            try {
                val jsonObject = JSONObject(configGlobal)
                    .getJSONObject("admanager_ecpm_list")
                val type = EcpmMapTypeToken().type
                ecpmMap = Gson().fromJson(jsonObject.toString(), type)
            } catch (e: JSONException) {
                LogUtils.logFine("AdManagerEcpmFiller==> parse config failed $configGlobal")
                LogUtils.logSevere("AdManagerEcpmFiller==> error:", e)
            }
        }
    }


    fun fillEcpm(controllerData: ControllerData) {
        if (ecpmMap.isEmpty()) return
        controllerData.adList
            .filter { it.platform == 50044 }
            .forEach {
                // A placement absent from the map gets -1.0, which fillExtra rejects, leaving that
                // entry as it was.
                val ecpm = ecpmMap[it.placementId] ?: -1.0
                val extraData = fillExtra(it.extraData, ecpm)
                // Null comes back only when there was no extra data and no positive eCPM.
                if (extraData != null) {
                    it.extraData = extraData
                }
            }
    }

    /**
     * Keeps the generic HashMap<String, Double> type for Gson's parsing.
     */
    private class EcpmMapTypeToken : GsonTypeToken<HashMap<String, Double>>()

    companion object {
        // Only a positive eCPM is written; otherwise the extra data is returned unchanged.
        private fun fillExtra(extraData: ExtraData?, ecpm: Double): ExtraData? {
            if (ecpm <= 0.0) return extraData
            val data = extraData ?: ExtraData()
            data.setEcpm(ecpm.toString())
            return data
        }
    }

}
