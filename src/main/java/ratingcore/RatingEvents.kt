package ratingcore

import app.events.AnalyticsEvent

/**
 * Events of the empower rating screen.
 */
object RatingEvents {
    /**
     * One shared instance, reused each time the screen's finish is reported.
     */
    val Finished = AnalyticsEvent("RatingEmpowerFinished")
}
