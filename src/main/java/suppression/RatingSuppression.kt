package suppression

import com.zenrolio.foundation.android.AndroidApplication

/**
 * Holds the rating prompt back while no activity of the app is started.
 */
object RatingSuppression {
    /**
     * Read afresh on each call, so it follows the app's visibility as it changes.
     */
    fun isActive(): Boolean = !AndroidApplication.getInstance().visibilityTracker.isStarted
}
