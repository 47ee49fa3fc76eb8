package app.tracking

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.content.Context
import android.os.SystemClock
import app.boot.ProcessInitializer
import app.log2.AppLogger
import app.log2.PushStateStore
import app.log2.TimeUtils
import com.renrafen.lib.applive.util.ServiceRunning
import com.ixvoro.local.news.push.ImpressionCounter
import com.ixvoro.local.news.push.isDebugMode
import com.ixvoro.local.news.service.NotificationJobService
import com.ixvoro.local.news.service.NotificationService

/**
 * Watches network changes and starts NotificationJobService when NotificationService is not
 * running. It also keeps the last Wi-Fi or cellular state in PushStateStore.
 */
object ResidentController {

    private val wifiManager =
        ProcessInitializer.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private val connectivityManager =
        ProcessInitializer.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Seeded when the object is created, so a first change that reports the current type does not
     * start the job.
     */
    private var networkType = getActiveNetworkType()
    private fun isWifiEnabled(): Boolean = wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED

    fun registerCallback(context: Context) {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        // A failed registration is only printed, so the caller keeps running without network
        // callbacks.
        try {
            connectivityManager.registerNetworkCallback(networkRequest, callback)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    fun unregisterCallback(context: Context) {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This must get the same callback instance that registerCallback registered; the platform
        // rejects a callback that is not registered.
        connectivityManager.unregisterNetworkCallback(callback)
    }

    private fun getActiveNetworkType(): Int {
        val connectivityManager =
            connectivityManager
        // No active network and unreadable capabilities both map to -1, the same code as an
        // unknown transport.
        val activeNetwork: Network = connectivityManager.activeNetwork ?: return -1

        val networkCapabilities: NetworkCapabilities? = try {
            connectivityManager.getNetworkCapabilities(activeNetwork)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            null
        }

        networkCapabilities ?: return -1

        return getNetworkType(networkCapabilities)
    }


    /**
     * Codes: Wi-Fi, Ethernet and Bluetooth give 0; cellular gives 1; VPN gives 2 with the Wi-Fi
     * radio on, else 3; anything else gives -1. Wi-Fi is checked first, so a network that also
     * reports VPN still gives 0.
     */
    private fun getNetworkType(networkCapabilities: NetworkCapabilities): Int {
        return if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            0
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            1
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        ) {
            0
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            if (isWifiEnabled()){
                2
            }else {
                3
            }
        } else {
            -1
        }
    }

    /**
     * A single instance, so unregisterCallback can pass the same object that was registered.
     */
    private val callback: NetworkChangeCallback by lazy { NetworkChangeCallback() }

    private fun onNetworkTypeChanged(type: Int) {
        // Repeated capability updates for the same transport type never restart the job.
        if (type == networkType){
            return
        }

        networkType = type

        if (!ServiceRunning.isServiceRunning(
                ProcessInitializer.context,
                NotificationService::class.java
            )
        ) {
            NotificationJobService.start(ProcessInitializer.context, "net_change")
        } else {
            AppLogger.log("receive networkChange, but ResidentService is running, do nothing")
        }

    }

    private var lastCellularTime = 0L
    private var lastWifiTime = 0L
    // The first capabilities callback after registering is ignored
    private var skipNextCallback = true
    private var lostTime = 0L

    class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities,
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Only the init sets this flag to true, so only the first callback in the process is
            // skipped, even after re-registering.
            if (skipNextCallback) {
                skipNextCallback = false
                return
            }

            // Only validated internet networks update networkType. Unvalidated ones still reach
            // the Wi-Fi and cellular bookkeeping below.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            ) {
                onNetworkTypeChanged(getNetworkType(networkCapabilities))
            }

            val now = SystemClock.elapsedRealtime()

            if (lostTime > 0) {
                AppLogger.tag("NetworkUtils").log("Lost net Interval: ${TimeUtils.formatDurationAuto(lostTime, now)}")
                // After an outage longer than 5 minutes (300000 ms), the stored state is cleared
                // to Int.MIN_VALUE. The next Wi-Fi or cellular callback then calls
                // ImpressionCounter.onNetworkChanged even if the transport is the same as before.
                if (now - lostTime > 300000L) {
                    PushStateStore.setLastNetState(Int.MIN_VALUE)
                }
                lostTime = 0L
            }

            if (isDebugMode) {
                val transportNames = mutableListOf<String>()
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    transportNames.add("WiFi")
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    transportNames.add("Cellular")
                }
                val type = transportNames.joinToString(", ").ifEmpty { "Unknown" }
                AppLogger.tag("NetworkUtils").log("Current network type: $type")
            }

            when {
                // A network with both transports counts as Wi-Fi. Each transport has its own 5 s
                // window: callbacks at 10000 and 13000 ms leave the second ignored. The timestamp
                // moves even when the stored state already matches.
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    if (lastWifiTime + 5000L < now) {
                        lastWifiTime = now
                        // Stored state uses 1 for Wi-Fi and 0 for cellular, the reverse of the
                        // getNetworkType codes.
                        if (PushStateStore.getLastNetState() == 1) {
                            AppLogger.tag("NetworkUtils").log("last net state is WiFi, ignore")
                            // This return leaves the whole callback; nothing runs after the when
                            // block.
                            return
                        }
                        PushStateStore.setLastNetState(1)
                        ImpressionCounter.onNetworkChanged()
                        AppLogger.tag("NetworkUtils").log("Network changed to WiFi")
                    }
                }

                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    if (lastCellularTime + 5000L < now) {
                        lastCellularTime = now
                        if (PushStateStore.getLastNetState() == 0) {
                            AppLogger.tag("NetworkUtils").log("last net state is Cellular, ignore")
                            return
                        }
                        PushStateStore.setLastNetState(0)
                        ImpressionCounter.onNetworkChanged()
                        AppLogger.tag("NetworkUtils").log("Network changed to Cellular")
                    }
                }
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            AppLogger.tag("NetworkUtils").log("Network lost")
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // the outage interval stays valid.
            lostTime = SystemClock.elapsedRealtime()
        }
    }

}
