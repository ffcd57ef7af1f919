/*
 * Decides whether to show the rating prompt from the stored rating, launch counts and dates. Most
 * inputs are read from RatingPreferences and the launch stats once, at construction. store.attempt
 * is read again on each state access. The state getter runs ordered checks where the first match
 * wins: a forced show, then the installed flag and an active RatingSuppression that block it, then
 * rules for a stored rating. After those come a first show and a 90-day repeat. Last are tiered
 * launch and day thresholds, which are the only results with an attempt other than -1.
 */
package app.rating

import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.userinteraction.rating.RatingConfig
import java.util.Date
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import suppression.RatingSuppression

class TimedRatingPolicy(ratingConfig: RatingConfig) : RatingPolicy {

    companion object {
        private val minStoreTime = 15.seconds
        private val maxStoreTime = 3.minutes
    }

    private val store = RatingPreferences(ratingConfig.persistenceScope)

    private val settings = AndroidApplication.getInstance().getLaunchStats()

    private val enabled = ratingConfig.showAlways

    private val rating = store.ratingValue

    private val screenDisplayed = store.isScreenDisplayed()

    private val shownDate = store.shownDate

    private val shownLaunchNumber = store.shownLaunchNumber

    private val storeTimeMillis = store.storeTime.milliseconds

    private val launchCount = settings.launchCount

    private val installDate = Date(settings.installTime)

    private val installed = settings.installed

    override val state: RatingState
        get() {
            if (enabled) {
                return RatingState(shouldShow = true, attempt = -1)
            }
            if (installed) {
                return RatingState(shouldShow = false, attempt = -1)
            }
            if (RatingSuppression.isActive()) {
                return RatingState(shouldShow = false, attempt = -1)
            }
            // A stored rating of 1 to 4 only re-shows after 30 more launches and 30 days since the
            // last show.
            if (rating in 1..4) {
                return RatingState(shouldShow = meetsThreshold(launchDelta = 30, daysDelta = 30), attempt = -1)
            }
            if (rating == 5) {
                // For a rating of 5, a store time under 15 seconds or over 3 minutes allows a
                // re-show; 15 s to 3 min blocks it, and the launch and day threshold must also
                // pass.
                val shouldShow = storeTimeMillis < minStoreTime || storeTimeMillis > maxStoreTime
                val meetsThreshold = meetsThreshold(launchDelta = 30, daysDelta = 30)
                return RatingState(shouldShow = meetsThreshold && shouldShow, attempt = -1)
            }
            // First show: at least 5 launches, more than 2 days since install, and the screen
            // never marked displayed.
            if (launchCount >= 5 && hasElapsedDays(installDate, 2) && !screenDisplayed) {
                return RatingState(shouldShow = true, attempt = -1)
            }
            // shownDate defaults to now when unset, so this only passes once a show date is more
            // than 90 days old.
            if (hasElapsedDays(shownDate, 90)) {
                return RatingState(shouldShow = true, attempt = -1)
            }
            // Tiers run from highest to lowest, and store.attempt bars tiers already reached. With
            // store.attempt 0, 12 launches and 6 days since the last show, the 30/30 and 20/10
            // tiers fail, and 10/5 passes with attempt 2.
            return if (meetsThreshold(launchDelta = 30, daysDelta = 30) && store.attempt < 4) {
                RatingState(shouldShow = true, attempt = 4)
            } else if (meetsThreshold(launchDelta = 20, daysDelta = 10) && store.attempt < 3) {
                RatingState(shouldShow = true, attempt = 3)
            } else if (meetsThreshold(launchDelta = 10, daysDelta = 5) && store.attempt < 2) {
                RatingState(shouldShow = true, attempt = 2)
            } else if (meetsThreshold(launchDelta = 5, daysDelta = 3) && store.attempt < 1) {
                RatingState(shouldShow = true, attempt = 1)
            } else {
                RatingState(shouldShow = false, attempt = -1)
            }
        }

    /**
     * Strictly after: exactly daysDelta days later is still false. The 24L factor makes the
     * product Long, so large day counts do not overflow Int.
     */
    private fun hasElapsedDays(startDate: Date, daysDelta: Int): Boolean {
        val endDate = Date(System.currentTimeMillis())
        val threshold = Date(startDate.time + daysDelta * 24L * 60L * 60L * 1000L)
        return endDate.after(threshold)
    }

    /**
     * Both the launches since the last show and the days since shownDate must reach their deltas.
     */
    private fun meetsThreshold(launchDelta: Int, daysDelta: Int): Boolean {
        return launchCount >= shownLaunchNumber + launchDelta && hasElapsedDays(shownDate, daysDelta)
    }
}
