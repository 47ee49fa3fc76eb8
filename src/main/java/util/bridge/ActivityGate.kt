/*
 * Context and Float helpers. WebView counts as available only when the system feature exists and
 * CookieManager.getInstance() returns without an exception. toDp converts a dp value to pixels
 * using the system display metrics.
 */
package util.bridge

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.util.TypedValue

fun Context.hasWebViewFeature(): Boolean {
    // 检查设备是否支持WebView功能
    if (packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
        try {
            // 尝试获取CookieManager实例
            android.webkit.CookieManager.getInstance()
            return true
        } catch (e: Exception) {
            return false
        }
    }
    return false
}

fun Float.toDp():Float{
    val r = Resources.getSystem()
    // For example, 2f at density 3.0 returns 6f.
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, r.displayMetrics)
    return px
}
