/*
 * Shared helpers for the push code: debug-gated logging, screen, lock and network checks, launch
 * and broadcast intents, Flutter asset bitmaps, and a cached User-Agent string. The cached agent
 * is built on first demand from package and device data.
 */
package com.ixvoro.local.news.push

import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import android.util.TypedValue
import com.renrafen.lib.config.GlobalConfig
import com.ixvoro.local.news.push.log.LogType
import app.log2.AnalyticsParams2
import app.log2.UserAgentProvider
import com.bumptech.glide.load.model.LazyHeaders as HttpHeaders
import com.bumptech.glide.load.model.GlideUrl as HttpRequest
import io.flutter.FlutterInjector
import java.io.InputStream
import java.util.Locale
import app.log.LogWriter

/**
 * Evaluated once, on the first read of isDebugMode. If the global context is null then, false
 * stays cached for the process.
 */
private val isDebugLazy = lazy {
    isDebuggable()
}

/**
 * An empty value means the agent has not been built yet.
 */
private var userAgent: String = ""

fun isDebuggable(): Boolean {
    val context = GlobalConfig.getInstance().globalContext
    return context?.let { (it.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 } ?: false
}

fun dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        Resources.getSystem().displayMetrics
    )
}

/**
 * Returns an empty string when the package info, application info or label is missing.
 */
fun Context.getAppName(): String {
    var value: String? =
        packageManager.getPackageInfo(packageName, 0)?.applicationInfo?.loadLabel(packageManager)?.toString()
    if (value == null) {
        value = ""
    }
    return value
}

val isDebugMode: Boolean
    get() = isDebugLazy.value

/**
 * Without a launcher intent, the code targets the main activity of this package by explicit
 * component.
 */
fun Context.getLaunchIntent(): Intent {
    var intent = packageManager.getLaunchIntentForPackage(packageName)
    if (intent == null) {
        intent = Intent().setComponent(ComponentName(packageName, "com.ixvoro.local.news.MainActivity"))
    }
    return intent
}

fun getGlobalString(resId: Int): String {
    return GlobalConfig.getInstance().globalContext.getString(resId)
}

fun Intent.getStringExtraOr(name: String, default: String): String {
    return getStringExtra(name) ?: default
}

/**
 * Builds the agent only while the cache is empty. Because a failed build leaves it empty, every
 * later call retries.
 */
fun getUserAgent(): String {
    if (userAgent.isEmpty()) {
        val context = GlobalConfig.getInstance().globalContext
        initUserAgent(context)
    }
    return userAgent
}

fun initUserAgent(context: Context) {
    try {
        val packageManager = context.packageManager
        val packageName = context.packageName
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        // Yields a value shaped like "LocalNews/<versionName>(<brand> <model>;Android
        // <release>;<language>-<country>;<client id>)".
        userAgent = "LocalNews/" + versionName + "(" +
            Build.BRAND + " " + Build.MODEL + ";Android " + Build.VERSION.RELEASE + ";" +
            Locale.getDefault().language + "-" + Locale.getDefault().country +
            ";${AnalyticsParams2.getClientId(context)})"
    } catch (_: Exception) {
    }
}

fun Context.isScreenLocked(): Boolean {
    val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    return keyguardManager.isKeyguardLocked
}

/**
 * Any non-null capabilities object for the active network counts as connected. No active network
 * gives null capabilities and so false.
 */
fun Context.isNetworkConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetwork
    return try {
        connectivityManager.getNetworkCapabilities(activeNetwork)?.let {
            true
        } ?: false
    } catch (e: Exception) {
        // This fallback uses the older NetworkInfo API. It requires a connected active network
        // whose type is in a fixed set.
        e.printStackTrace()
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        activeNetworkInfo != null && activeNetworkInfo.isConnected && connectivityManager.activeNetworkInfo?.type?.let {
            it == ConnectivityManager.TYPE_ETHERNET || it == ConnectivityManager.TYPE_WIFI || it == 6 || it == 0 || it == 4 || it == 5
        } ?: false
    }
}

fun Context.isScreenInteractive(): Boolean {
    val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
    return powerManager.isInteractive
}

/**
 * Active means the display is interactive and the keyguard is not locked. A lit lock screen
 * therefore counts as inactive.
 */
fun Context.isScreenActive(): Boolean = isScreenInteractive() && !isScreenLocked()

/**
 * Tries the Flutter lookup key for the asset first, then the plain name as an asset path. It
 * returns null when both fail or decoding yields nothing.
 */
fun Context.loadFlutterBitmap(name: String): Bitmap? {
    return try {
        val assetKey = FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(name)
        val inputStream: InputStream = assets.open(assetKey)
        BitmapFactory.decodeStream(inputStream)
    } catch (e: Exception) {
        e.printStackTrace()
        try {
            "name:$name".logDebug("loadFlutterBitmap")
            val inputStream = assets.open(name)
            BitmapFactory.decodeStream(inputStream)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }
}

/**
 * Writes nothing outside debuggable builds. A null tag falls back to "HupoPush".
 */
fun logMessage(message: Any, logType: LogType, tag: String?) {
    if (!isDebugMode) {
        return
    }
    LogWriter.writeLog(tag ?: "HupoPush", message.toString(), logType)
}

fun Any.logDebug(tag: String? = "HupoPush") {
    logMessage(this, LogType.D, tag)
}

/**
 * By default the pending intent replaces the extras of an existing match and adds the immutability
 * flag from PendingIntentFlags.
 */
fun Context.getBroadcastPendingIntent(requestCode: Int, intent: Intent, flags: Int = 0 or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntentFlags.instance.immutableFlag()): PendingIntent {
    return PendingIntent.getBroadcast(this, requestCode, intent, flags)
}

/**
 * Builds the cached agent only when it is still empty.
 */
fun ensureUserAgent(): Unit {
    if (userAgent.isNotEmpty()) {
        return
    }

    getUserAgent()
}

/**
 * An empty URL gives null. Otherwise the Glide URL carries a User-Agent header from
 * UserAgentProvider, not the cached string in this file.
 */
fun String.buildHttpRequest(): HttpRequest? {
    if (this.isEmpty()) {
        return null
    }

    val userAgent = UserAgentProvider.provide(PushManager.getApplication())
    val headers = HttpHeaders.Builder()
        .addHeader("User-Agent", userAgent)
        .build()

    return HttpRequest(this, headers)
}
