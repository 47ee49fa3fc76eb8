package app.tracking

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.boot.ProcessInitializer
import com.renrafen.lib.config.GlobalConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds the "app_products" report: which listed packages are installed, plus the VPN state.
 */
object AppInventory {

    /**
     * Reports carry 1-based positions in these lists. Reordering, inserting or removing entries
     * changes what earlier numbers mean. A package that appears in more than one list is reported
     * once for each list.
     */
    private val newsPackages = listOf(
        "com.particlenews.newsbreak",
        "com.opera.app.news",
        "com.opera.app.newslite",
        "com.opera.app.news.us",
        "com.opera.app.news.local",
        "com.google.android.apps.magazines",
        "jp.gocro.smartnews.android",
        "com.cnn.mobile.android.phone",
        "com.zumobi.msnbc",
        "com.yahoo.mobile.client.android.yahoo",
        "com.foxnews.android",
        "bbc.mobile.news.ww",
        "com.novanews.localnews.en",
        "com.eterno",
        "com.washingtonpost.android",
        "com.local.news.plus",
        "com.local.news.radar",
        "com.local.news.global.br",
        "com.ixvoro.snap.news",
        "com.ixvoro.brief.news",
        "com.novanews.android.localnews.es",
        "com.novanews.android.localnews.br",
        "com.globo.g1.app",
        "com.news.app.global",
        "com.streamifytech.news",
        "jp.co.yahoo.android.yjtop",
        "com.news.app.global.es",
        "com.weather.forecast.news",
        "ma.safe.bnus",
        "com.fox.fts.android",
    )


    private val weatherPackages = listOf(
        "com.eet.weather.launcher",
        "aplicacion.tiempo",
        "com.localweather.radar.climate",
        "de.wetteronline.wetterapp",
        "com.daily.forecast.weather.radar",
        "com.weather.forecast.radar.rain.days.home",
        "com.live.life.forecast.weathertracker",
        "com.weather.Weather",
        "com.weather.nold.forecast",
        "com.weather.realinfo.really",
        "com.forecast.weather.severe.wind",
        "life.channel.accurate.local.weather.forecast",
        "com.weatherradarhome.weather.forecast.live.radar.aqi.android",
        "com.warmweather.forecast.reporter",
        "weather.forecast.channel.live",
        "com.wftab.weather.forecast",
        "com.accuweather.android",
        "wni.WeathernewsTouch.jp",
        "live.weather.vitality.local.channel.forecast",
        "com.weather.forecast.news",
        "com.ixvoro.novaweather.news",
        "com.aws.android",
        "jp.co.yahoo.android.weather.type1",
        "com.safelivealert.earthquake",
        "com.forecasts.noaa.live.weather",
        "jwa.or.jp.tenkijp3",
        "com.daily.sunster.baught",
        "com.accurate.live.weather.widget",
        "com.acmeaom.android.myradar",
        "com.handmark.expressweather",

    )

    private val launcherPackages = listOf(
        "easy.launcher",
        "com.eet.weather.launcher",
        "com.eet.email.launcher",
        "com.eet.bible.launcher",
        "com.eet.scan.launcher",
        "com.qr.code.reader.scanner.qrscan.android",
        "com.flashlight.bright.led.light",
        "com.notes.todolist.notebook.checklist.notepad.android",
        "com.weatherradarhome.weather.forecast.live.radar.aqi.android",
        "com.clockhome.android.clock.alarm",
        "com.tip.calculator.unit.converter.android",
        "com.horoscopedaily.astrology.zodiac.horoscope.android",
        "com.news.ease.launcher",
    )

    /**
     * Encodes the 1-based positions of the installed packages of the list as "@NN",
     * skipping this app's own package.
     */
    private fun encodeInstalledPackages(
        context: Context,
        packageName: List<String>,
    ): String {
        val builder = StringBuilder()
        // Example: positions 1 and 12 installed gives "@01@12". If nothing is installed the result
        // is an empty string, and the key is still added.
        packageName.forEachIndexed { index, pkg ->
            val number = index + 1

            // The own package is skipped but still uses up its position, so the other numbers do
            // not shift.
            if (pkg == context.packageName) {
                return@forEachIndexed
            }

            if (isPackageInstalled(context, pkg)) {
                if (number < 10) {
                    builder.append("@0").append(number)
                } else {
                    builder.append("@").append(number)
                }
            }
        }
        return builder.toString()
    }

    /**
     * Checks whether the given package is installed.
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            // A missing package throws NameNotFoundException. Packages hidden by
            // package-visibility rules also count as not installed.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (_: Exception) {
            false
        }
    }


    private fun queryVpnStatus(context: Context): String {
        // Below Android O the report is always "false".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "false"
        }
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)

            when {
                // Null capabilities, which includes no active network, give "no_net". Any
                // exception gives "false", the same value as no VPN.
                capabilities == null -> "no_net"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "true"
                else -> "false"
            }
        } catch (_: Throwable) {
            "false"
        }
    }


    /**
     * Flags bitmask: 1 adds news (p_n), 2 weather (p_w), 4 launchers (p_h). is_vpn is always
     * included. It runs on IO because each package lookup goes through the package manager.
     */
    suspend fun collectReportData(context: Context, flags: Int): Map<String, String> =
        withContext(Dispatchers.IO) {
            val result = mutableMapOf<String, String>()

            result["is_vpn"] = queryVpnStatus(context)

            if (flags and 1 != 0) {
                result["p_n"] = encodeInstalledPackages(context, newsPackages)
            }
            if (flags and 2 != 0) {
                result["p_w"] = encodeInstalledPackages(context, weatherPackages)
            }
            if (flags and 4 != 0) {
                result["p_h"] = encodeInstalledPackages(context, launcherPackages)
            }

            return@withContext result
        }

    fun reportAppProducts() {
        ProcessInitializer.coroutineScope.launch {
            // Uses the GlobalConfig context, not ProcessInitializer.context.
            val context = GlobalConfig.getInstance().globalContext
            // 7 sets all three bits, so every list is reported.
            val data = collectReportData(context, flags = 7)
            AnalyticsManager.sendEvent2(
                "app_products",
                data
            )
        }
    }
}
