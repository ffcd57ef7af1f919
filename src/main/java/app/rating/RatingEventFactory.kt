/*
 * Builds the analytics events for the rating flow. Each function wraps a fixed event name and its
 * typed parameters in an AnalyticsEvent, and rating, iteration and prev_rating keep the same
 * parameter keys across events.
 */
package app.rating

import app.events.AnalyticsEvent as Event
import app.events.EventParameter
import app.events.TimeRangeFormatter

object RatingEventFactory {
    /**
     * The same time value is sent twice: raw as a Long, and as the string from
     * TimeRangeFormatter.describeLongRange.
     */
    fun returnAfterStoreOpenEvent(time: Long, rating: Int) = Event(
        "RatingEmpowerReturnAfterStoreOpen",
        EventParameter.ofInteger("rating", rating),
        EventParameter.ofLong("time", time),
        EventParameter.ofString("timeRange", TimeRangeFormatter.describeLongRange(time))
    )

    fun showEvent() = Event("RatingShow")

    fun selectIssueShowEvent(rating: Int) = Event(
        "RatingEmpowerSelectIssueShow",
        EventParameter.ofInteger("rating", rating)
    )

    fun empowerShowEvent(prevRating: Int, iteration: String) = Event(
        "RatingEmpowerShow",
        EventParameter.ofString("iteration", iteration),
        EventParameter.ofInteger("prev_rating", prevRating)
    )

    fun storeOpenEvent(rating: Int): Event = Event(
        "RatingStoreOpen",
        EventParameter.ofInteger("rating", rating)
    )

    fun empowerStoreOpenEvent(rating: Int, iteration: String, prevRating: Int): Event = Event(
        "RatingEmpowerStoreOpen",
        EventParameter.ofInteger("rating", rating),
        EventParameter.ofString("iteration", iteration),
        EventParameter.ofInteger("prev_rating", prevRating)
    )
}
