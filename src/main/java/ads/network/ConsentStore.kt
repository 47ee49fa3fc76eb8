/*
 * Runs consent gathering once, the first time a default network becomes available after
 * registration, then unregisters itself. The companion keeps the single registered callback in
 * instance, and registerNetworkCallback does nothing while instance is set. A new registration is
 * possible only after unregisterNetworkCallback2 has cleared instance.
 */
package ads.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.AmberAdSdkImpl
import com.lanbelor.ads.utils.LogUtils

class ConsentStore : ConnectivityManager.NetworkCallback() {

    companion object{
        private var instance: ConsentStore? = null

        fun registerNetworkCallback(context: Context) {
            // A second registration is ignored until unregisterNetworkCallback2 has run.
            if (instance != null) return
            try {
                val callback = ConsentStore()
                // instance is assigned before registering. If registration throws, it stays set
                // and later calls to registerNetworkCallback return early.
                instance = callback
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                connectivityManager.registerDefaultNetworkCallback(callback)
                LogUtils.logInfo("AmberAdNetworkCallback registerNetworkCallback")
            } catch (e: Exception) {
                LogUtils.logSevere("registerNetwork error.", e)
            }
        }

        fun unregisterNetworkCallback2(context: Context) {
            try {
                val callback = instance
                if (callback != null) {
                    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    connectivityManager.unregisterNetworkCallback(callback)
                    LogUtils.logInfo("AmberAdNetworkCallback unregisterNetwork success")
                }
                // instance is cleared even when no callback was registered.
                instance = null
            } catch (e: Exception) {
                LogUtils.logSevere("unregisterNetwork error.", e)
            }
        }
    }

    override fun onAvailable(network: Network) {
        LogUtils.logInfo("network Available :$network")
        AmberAdSdkImpl.getInnerInstance().gatherConsentAndShowFormWhenRequestAd(0)
        val sdkContext = AmberAdSdk.getInstance().getContext()
        // Unregistering here makes the consent call run at most once per registration. It uses the
        // SDK's context rather than the one used to register.
        unregisterNetworkCallback2(sdkContext)
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {}

    override fun onLost(network: Network) {
        // A lost network is only logged, and the callback stays registered.
        LogUtils.logInfo("network onLost :$network")
    }
}
