/*
 * Builds the analytics event sent when the congratulations screen's action button is clicked.
 */
package com.zenrolio.foundation.android.userinteraction.congratulations

import app.events.AnalyticsEvent

/**
 * The congratulations screen's events.
 */
object CongratulationsEvents {
    fun actionButtonClickEvent() = AnalyticsEvent("CongratulationsActionClick")
}
