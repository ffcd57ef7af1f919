/*
 * Ties each supported store to its store app's package name, so a store can be looked up from a
 * package.
 */
package store.purchase

/**
 * Possible store type values packed into store-specific link's extras.
 */
public enum class StoreType(public val packageName: String) {
    AMAZON("com.amazon.venezia"),
    GOOGLE("com.android.vending"),
    HUAWEI("com.huawei.appmarket"),
    SAMSUNG("com.sec.android.app.samsungapps");

    public companion object {
        public fun findByPackageName(packageName: String): StoreType {
            // first throws NoSuchElementException when no entry matches.
            return entries.first { it.packageName == packageName }
        }
    }
}
