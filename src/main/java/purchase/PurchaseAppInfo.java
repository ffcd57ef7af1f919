/*
 * Holds the app's version name and package id in static fields for purchase code to read. Both
 * stay null until their setters run, and each call replaces the earlier value.
 */
package purchase;

/**
 * The app's version and package, as purchases report them.
 */
public final class PurchaseAppInfo {
    private static String versionName;
    private static String packageId;

    private PurchaseAppInfo() {
    }

    public static void setVersionName(String versionName) {
        PurchaseAppInfo.versionName = versionName;
    }

    public static void setPackageId(String packageId) {
        PurchaseAppInfo.packageId = packageId;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getPackageId() {
        return packageId;
    }
}
