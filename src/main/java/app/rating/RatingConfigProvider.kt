package app.rating

import com.zenrolio.foundation.android.userinteraction.rating.RatingConfig

/**
 * Implemented by the application: the rating settings the screens use when none are given.
 */
interface RatingConfigProvider {
    /**
     * The fallback rating settings, used whenever a screen is given none.
     */
    val ratingConfig: RatingConfig
}
