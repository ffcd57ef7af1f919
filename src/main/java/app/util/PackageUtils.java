/*
 * Reads facts about the current app and about other installed packages from PackageManager and
 * ApplicationInfo. Most lookups turn failure into a fallback instead of throwing: an empty string
 * for labels and the installer, null application info inside the private helpers, and an empty
 * PackageInfo when the own package is not found. getEnglishAppLabel resolves the label resource
 * through a configuration context forced to English, so the result does not depend on the device
 * language. The installer query uses the install-source API on API 30 and up and the older call
 * below it.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class PackageUtils {
    private static ApplicationInfo getApplicationInfoOrNull(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
    }

    public static String getAppLabel(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfoSafe(context);
        if (applicationInfo != null) {
            int labelRes = applicationInfo.labelRes;
            // labelRes is 0 when the label is a plain string rather than a resource; that case and
            // any lookup error give an empty string.
            if (labelRes > 0) {
                try {
                    return context.getString(labelRes);
                } catch (Throwable unused) {
                    return "";
                }
            }
        }
        return "";
    }

    public static String getEnglishAppLabel(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfoSafe(context);
        if (applicationInfo != null) {
            // Unlike getAppLabel, this path does not catch resource lookup errors, so they reach
            // the caller.
            if (applicationInfo.labelRes != 0) {
                // The current configuration is copied so the app's own resources keep their
                // locale; only the copy is set to English.
                Configuration configuration = new Configuration(context.getResources().getConfiguration());
                configuration.setLocale(new Locale("en"));
                // createConfigurationContext builds a separate Context whose resources resolve
                // against the English configuration.
                return context.createConfigurationContext(configuration).getResources().getString(applicationInfo.labelRes);
            }
        }
        return "";
    }

    private static ApplicationInfo getApplicationInfoSafe(Context context) {
        try {
            return context.getApplicationInfo();
        } catch (Throwable unused) {
            return null;
        }
    }

    public static String getInstallerPackageName(Context context) {
        String installerPackageName = null;
        try {
            // getInstallerPackageName is deprecated from API 30, where getInstallSourceInfo
            // replaces it.
            if (Build.VERSION.SDK_INT >= 30) {
                installerPackageName = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception unused) {
        }
        // A null from either API, or a caught exception such as an unknown package, ends as an
        // empty string.
        if (installerPackageName == null) {
            installerPackageName = "";
        }
        return installerPackageName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Goes through getApplicationInfo, so a package that is not found yields false.
        return getApplicationInfoOrNull(context, packageName) != null;
    }

    public static String getPackageName(Context context) {
        // If the own package is not found, the empty PackageInfo makes this return null.
        return getPackageInfo(context, 0).packageName;
    }

    public static int getVersionCode(Context context) {
        // If the own package is not found, the empty PackageInfo makes this return 0.
        return getPackageInfo(context, 0).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context, 0).versionName;
    }

    public static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException unused) {
            // A fresh PackageInfo has null names and a zero version code, so callers get those
            // defaults instead of an exception.
            return new PackageInfo();
        }
    }
}
