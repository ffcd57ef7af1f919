package app.rating

import analytics.Event
import analytics.EventParameter
import analytics.TimeRanges

object RatingEventFactory {
    /**
     * timeRange buckets the same duration that is sent raw as time.
     */
    fun returnAfterStoreOpenEvent(time: Long, rating: Int) = Event(
        "RatingEmpowerReturnAfterStoreOpen",
        EventParameter.ofInt("rating", rating),
        EventParameter.ofLong("time", time),
        EventParameter.ofString("timeRange", TimeRanges.of(time))
    )

    fun showEvent() = Event("RatingShow")

    fun selectIssueShowEvent(rating: Int) = Event(
        "RatingEmpowerSelectIssueShow",
        EventParameter.ofInt("rating", rating)
    )

    /**
     * iteration is passed as text and prev_rating is the earlier rating from before this prompt.
     */
    fun empowerShowEvent(prevRating: Int, iteration: String) = Event(
        "RatingEmpowerShow",
        EventParameter.ofString("iteration", iteration),
        EventParameter.ofInt("prev_rating", prevRating)
    )

    fun storeOpenEvent(rating: Int): Event = Event(
        "RatingStoreOpen",
        EventParameter.ofInt("rating", rating)
    )

    fun empowerStoreOpenEvent(rating: Int, iteration: String, prevRating: Int): Event = Event(
        "RatingEmpowerStoreOpen",
        EventParameter.ofInt("rating", rating),
        EventParameter.ofString("iteration", iteration),
        EventParameter.ofInt("prev_rating", prevRating)
    )
}
