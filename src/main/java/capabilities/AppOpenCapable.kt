package capabilities

/**
 * A screen over which an app-open ad may show when the app returns to the foreground.
 */
interface AppOpenCapable {
    /**
     * Returning false keeps the app-open ad from covering this screen.
     */
    fun shouldShowAd(): Boolean
}
