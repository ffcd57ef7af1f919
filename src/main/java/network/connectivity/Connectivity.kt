/*
 * Context extensions that report network state. networkStatus fetches the ConnectivityManager,
 * throws IllegalStateException if it is unavailable, and picks an implementation by API level;
 * networkType and isOnline are derived from it.
 */
package network.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import androidx.core.content.ContextCompat
import networktype.NetworkType
import networkstatus.LegacyNetworkStatus
import networkstatus.ModernNetworkStatus
import networkstatus.NetworkStatus

val Context.networkType: NetworkType
    get() = networkStatus.networkType

val Context.networkStatus: NetworkStatus
    get() {
        val connectivityManager = checkNotNull(ContextCompat.getSystemService(this, ConnectivityManager::class.java)) {
            "The service ${ConnectivityManager::class.java.simpleName} could not be retrieved."
        }
        // API 23 (M) and later use ModernNetworkStatus; older versions use LegacyNetworkStatus.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ModernNetworkStatus(connectivityManager)
        } else {
            LegacyNetworkStatus(connectivityManager)
        }
    }

val Context.isOnline: Boolean
    get() = networkType != NetworkType.UNDEFINED
