/*
 * Reports the active connection's kind from the deprecated NetworkInfo API, querying the system
 * again on every read of networkType.
 */
package networkstatus

import android.net.ConnectivityManager
import networktype.NetworkType

@Suppress("DEPRECATION")
class LegacyNetworkStatus(private val connectivityManager: ConnectivityManager) : NetworkStatus {

    override val networkType: NetworkType
        get() {
            val info = connectivityManager.activeNetworkInfo
            // No active network, or one that is not yet connected, counts as UNDEFINED rather than
            // OTHER.
            if (info == null || !info.isConnected) return NetworkType.UNDEFINED
            return when (info.type) {
                ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
                ConnectivityManager.TYPE_MOBILE -> NetworkType.CELLULAR
                ConnectivityManager.TYPE_ETHERNET -> NetworkType.ETHERNET
                else -> NetworkType.OTHER
            }
        }
}
