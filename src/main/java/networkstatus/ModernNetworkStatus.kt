/*
 * Reports the active connection's kind from its network capabilities, querying the system on every
 * read. The annotation limits it to API level 23 and up, where activeNetwork is available.
 */
package networkstatus

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi
import networktype.NetworkType

@RequiresApi(Build.VERSION_CODES.M)
class ModernNetworkStatus(private val connectivityManager: ConnectivityManager) : NetworkStatus {

    override val networkType: NetworkType
        get() {
            // When the system returns no capabilities, as with no active network, the kind is
            // UNDEFINED.
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?: return NetworkType.UNDEFINED
            // A network can carry several transports, and the checks run in this order, so one
            // with both Wi-Fi and cellular reports WIFI.
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
                else -> NetworkType.OTHER
            }
        }
}
