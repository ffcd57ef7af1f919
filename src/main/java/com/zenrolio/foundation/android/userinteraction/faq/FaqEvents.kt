/*
 * Factory functions for the FAQ screens' analytics events. Each call builds a new event, and a
 * feature request carries the user's text as the string parameter request.
 */
package com.zenrolio.foundation.android.userinteraction.faq

import app.events.AnalyticsEvent
import app.events.EventParameter

/**
 * Analytics events of the FAQ screens.
 */
object FaqEvents {
    fun howToListOpened() = AnalyticsEvent("FaqHowToListOpened")

    fun issuesListOpened() = AnalyticsEvent("FaqIssuesListOpened")

    fun categoryOpened() = AnalyticsEvent("FaqCategoryOpened")

    fun createRequestEvent(request: String) =
        AnalyticsEvent("FaqFeatureRequest", EventParameter.ofString("request", request))
}
