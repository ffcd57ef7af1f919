/*
 * Builds each feedback event as a new AnalyticsEvent with a fixed name and at most one typed
 * parameter. That parameter is the rating as an integer, the stage as a string, or the purchase
 * result as a boolean.
 */
package analytics

import app.events.AnalyticsEvent
import app.events.EventParameter

/**
 * Events of the feedback wizard.
 */
object FeedbackEvents {
    fun opened() = AnalyticsEvent("FeedbackOpened")

    fun openedWithRating(rating: Int) = AnalyticsEvent("FeedbackOpenedWithRating", EventParameter.ofInteger("rating", rating))

    fun stageOpenedWithRating(rating: Int) = AnalyticsEvent("FeedbackStageOpenedWithRating", EventParameter.ofInteger("rating", rating))

    fun stageSubmitted(stage: String) = AnalyticsEvent("FeedbackStageSubmitted", EventParameter.ofString("stage", stage))

    fun purchaseResult(purchased: Boolean) = AnalyticsEvent("FeedbackPurchaseResult", EventParameter.ofBoolean("purchased", purchased))
}
