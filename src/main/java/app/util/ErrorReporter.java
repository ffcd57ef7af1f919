/*
 * Static device and error helpers. They log an error tagged with the device name through the
 * runtime environment's logger, check whether a package is installed, check for network
 * connectivity, and measure free storage. The network check reads the NetworkCapabilities of the
 * active network on API 29 and up, and the older NetworkInfo API below that. Any exception from
 * the connectivity service is swallowed and counts as offline. Free storage is read with StatFs
 * and converted to megabytes of 1048576 bytes.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

import com.zenrolio.foundation.android.AndroidApplication;
import runtime.RuntimeEnvironment;

public class ErrorReporter {

    public static void logError(String message, Exception exception) {
        // The device name is appended, so "Load failed" is logged as "Load failed on " followed by
        // the device name.
        RuntimeEnvironment.getInstance().getLogger().logError(message + " on " + RuntimeEnvironment.getInstance().getDeviceName(), exception);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic info; the call matters only for whether it throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AndroidApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= 29) {
                NetworkCapabilities networkCapabilities = null;
                try {
                    // Any exception here leaves the capabilities null, which ends as not
                    // connected.
                    networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                } catch (Throwable ignored) {
                }
                if (networkCapabilities != null) {
                    // Only cellular, Wi-Fi or Ethernet transports count as connected; a network
                    // with only some other transport falls through to false.
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    }
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    }
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo networkInfo = null;
                try {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                } catch (Throwable ignored) {
                }
                // Below API 29, connected means an active network that reports isConnected.
                if (networkInfo != null && networkInfo.isConnected()) {
                    connected = true;
                }
                return connected;
            }
        }
        // Reached when the service is missing or, on API 29 and up, when no accepted transport was
        // found; connected is still false here.
        return connected;
    }

    public static double getAvailableStorageMb(File file) {
        StatFs statFs = new StatFs(file.getPath());
        // Available bytes are blocks times block size, divided by 1024*1024. For example, 2560
        // free blocks of 4096 bytes give 10485760 bytes, which is 10.0.
        return ((float) (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong())) / 1048576;
    }
}
