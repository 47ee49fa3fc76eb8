/*
 * Looks up a named price point from a JSON asset that maps keys to numbers. The asset is read on a
 * TaskRunner task, and the value, or null, is delivered on the main thread.
 */
package ads.pricepoint

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.utils.LogUtils
import java.io.InputStreamReader
import tasks.TaskRunner

internal object ApsPricePointGetter {
    fun fetchPricePoint(pricePoint: String, callback: (Double?) -> Unit) {
        TaskRunner.runTask {
            notifyPricePoint(pricePoint, callback)
        }
    }

    // 在后台线程读取，结果在主线程回调
    private fun notifyPricePoint(key: String, function: (Double?) -> Unit) {
        val value = loadPricePoint(key)
        LogUtils.logFine("ApsPricePointGetter--> get PricePoint $key: $value")
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            function.invoke(value)
        }
    }

    /**
     * Reads and parses the whole asset on every call, on the calling thread; returns null when the
     * SDK has no context or the key is absent.
     */
    fun loadPricePoint(key: String): Double? {
        val context = AmberAdSdk.getInstance().context ?: return null
        val fileName = "aps_price_points.json"
        val inputStream = context.assets.open(fileName)
        val reader = InputStreamReader(inputStream)

        // 使用 GsonTypeToken 来处理泛型
        val type = PricePointMapType().getType()

        val dataMap = reader.use { Gson().fromJson<Map<String, Double>>(it, type) }
        return dataMap[key]
    }


}
