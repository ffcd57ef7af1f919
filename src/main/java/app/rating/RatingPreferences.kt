/*
 * Persists rating-flow state as typed keys in a settings store chosen by the optional persistence
 * scope. markShown records a display, the store-time pair measures time between two calls, and the
 * remaining properties read or write single keys. Reads fall back to defaults when a key is
 * absent.
 */
package app.rating

import com.zenrolio.foundation.android.AndroidApplication
import java.util.Date
import preferences.PrefixedSettings
import settings.SettingsStore

class RatingPreferences(
    persistenceScope: String? = null
) : RatingStorage {

    companion object
    
    /**
     * A null scope uses the platform settings directly. Otherwise the platform settings are
     * wrapped in PrefixedSettings with that scope.
     */
    private val store: SettingsStore =
        if (persistenceScope == null) {
            AndroidApplication.getPlatform()
        } else {
            PrefixedSettings(AndroidApplication.getPlatform(), persistenceScope)
        }
    
    private val settings = AndroidApplication.getInstance().getLaunchStats()

    override val storeTime: Long
        get() = store.getLong("RATING_STORE_TIME", 0)

    /**
     * Stores the milliseconds since markStoreTimeMark and then clears the mark, so it must follow
     * that call; a mark at 1000 read at 16000 stores 15000. Without a mark the default 0 makes the
     * stored value the current epoch time.
     */
    override fun updateStoreTime() {
        val expiredTime = System.currentTimeMillis() - store.getLong("RATING_STORE_TIME_MARK", 0)
        store.putLong("RATING_STORE_TIME", expiredTime)
        store.remove("RATING_STORE_TIME_MARK")
    }

    override var ratingValue: Int
        get() = store.getInt("RATING_VALUE", 0)
        set(value) { store.putInt("RATING_VALUE", value) }

    var attempt: Int
        get() = store.getInt("RATING_ATTEMPT", 0)
        set(value) { store.putInt("RATING_ATTEMPT", value) }

    val shownLaunchNumber: Int
        get() = store.getInt("RATING_SHOWN_LAUNCH_NUMBER", 0)

    val showCount: Int
        get() = store.getInt("RATING_SHOW_COUNT", 0)

    /**
     * When nothing has been recorded yet this returns the current time, not a past date.
     */
    val shownDate: Date
        get() = Date(store.getLong("RATING_SHOWN_DATE", System.currentTimeMillis()))

    var userChoice: RatingUserChoice
        get() = RatingUserChoice.fromCode(store.getInt("RATING_USER_CHOICE", RatingUserChoice.NONE.code))
        set(value) { store.putInt("RATING_USER_CHOICE", value.code) }

    fun hasStoreTimeMark() = store.contains("RATING_STORE_TIME_MARK")

    fun isScreenDisplayed() = store.getBoolean("RATING_SCREEN_DISPLAYED", false)

    /**
     * Saves the current launch count and time, and increments the show count by reading its
     * current value first.
     */
    fun markShown() {
        store.putBoolean("RATING_SCREEN_DISPLAYED", true)
        store.putInt("RATING_SHOWN_LAUNCH_NUMBER", settings.launchCount)
        store.putInt("RATING_SHOW_COUNT", showCount + 1)
        store.putLong("RATING_SHOWN_DATE", System.currentTimeMillis())
    }

    fun markStoreTimeMark() {
        store.putLong("RATING_STORE_TIME_MARK", System.currentTimeMillis())
    }
}
