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

    /**
     * Returns "" when there is no label resource or it cannot be read; it never returns null.
     */
    public static String getAppLabel(Context context) {
        ApplicationInfo applicationInfoSafe = getApplicationInfoSafe(context);
        if (applicationInfoSafe != null) {
            int i = applicationInfoSafe.labelRes;
            if (i > 0) {
                try {
                    return context.getString(i);
                } catch (Throwable unused) {
                    return "";
                }
            }
        }
        return "";
    }

    public static String getEnglishAppLabel(Context context) {
        ApplicationInfo applicationInfoSafe = getApplicationInfoSafe(context);
        if (applicationInfoSafe != null) {
            if (applicationInfoSafe.labelRes != 0) {
                // Copies the current configuration and forces the "en" locale so the label
                // resolves in English regardless of the device language.
                Configuration configuration = new Configuration(context.getResources().getConfiguration());
                configuration.setLocale(new Locale("en"));
                return context.createConfigurationContext(configuration).getResources().getString(applicationInfoSafe.labelRes);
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

    /**
     * Never returns null; an unknown installer or any lookup failure gives "".
     */
    public static String getInstallerPackageName(Context context) {
        String str = null;
        try {
            // From API 30 the install source info is used for the installer name.
            if (Build.VERSION.SDK_INT >= 30) {
                str = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                str = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception unused) {
        }
        if (str == null) {
            str = "";
        }
        return str;
    }

    public static boolean isPackageInstalled(Context context, String str) {
        return getApplicationInfoOrNull(context, str) != null;
    }

    public static String getPackageName(Context context) {
        return getPackageInfo(context, 0).packageName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context, 0).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context, 0).versionName;
    }

    /**
     * A missing package yields an empty PackageInfo, so getPackageName and getVersionName give
     * null and getVersionCode gives 0 instead of throwing.
     */
    public static PackageInfo getPackageInfo(Context context, int i) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), i);
        } catch (PackageManager.NameNotFoundException unused) {
            return new PackageInfo();
        }
    }
}
