/*
 * Builds rating policies from a RatingConfig. The simple policy is fed values read from
 * RatingPreferences and the launch stats, while the timed policy reads its own.
 */
package app.rating

import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.userinteraction.rating.RatingConfig

/**
 * All values are read once here and passed as plain vals, so the returned policy does not see
 * later changes to preferences or launch stats.
 */
fun createPolicy(ratingConfig: RatingConfig): RatingPolicy {
    val store = RatingPreferences(ratingConfig.persistenceScope)
    val settings = AndroidApplication.getInstance().getLaunchStats()
    return SimpleRatingPolicy(
        showAlways = ratingConfig.showAlways,
        maxAttempts = ratingConfig.maxShowCount,
        initialDelay = ratingConfig.ratingThreshold,
        userChoice = store.userChoice,
        attempt = store.showCount,
        skipFirstAttempt = store.isScreenDisplayed(),
        baseDelay = store.shownLaunchNumber,
        launchCount = settings.launchCount,
        optedOut = settings.installed
    )
}

fun createTimedPolicy(ratingConfig: RatingConfig): RatingPolicy {
    return TimedRatingPolicy(ratingConfig)
}
