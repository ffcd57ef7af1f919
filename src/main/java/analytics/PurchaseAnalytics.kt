package analytics

import app.events.AnalyticsEvent
import app.events.EventParameter

/**
 * The purchase screen's events; each names the placement the screen was opened for.
 */
object PurchaseAnalytics {
    /**
     * Every event here carries the placement under AnalyticsEvent.PLACEMENT, so the events of one
     * visit can be grouped by where the screen was opened.
     */
    fun screenOpenEvent(placement: String) =
        AnalyticsEvent("PurchaseScreenOpen", EventParameter.ofString(AnalyticsEvent.PLACEMENT, placement))

    fun closeEvent(placement: String) =
        AnalyticsEvent("PurchaseScreenClose", EventParameter.ofString(AnalyticsEvent.PLACEMENT, placement))

    fun pricesLoadedEvent(placement: String) =
        AnalyticsEvent("PurchasePricesLoaded", EventParameter.ofString(AnalyticsEvent.PLACEMENT, placement))

    fun connectionErrorEvent(placement: String) =
        AnalyticsEvent("PurchaseConnectionError", EventParameter.ofString(AnalyticsEvent.PLACEMENT, placement))

    /**
     * timeRange is the time spent on the screen before the click, as a range label ("6-8s").
     */
    fun purchaseClickEvent(sku: String, placement: String, timeRange: String) = AnalyticsEvent(
        "PurchaseClick",
        EventParameter.ofString(AnalyticsEvent.PRODUCT, sku),
        EventParameter.ofString(AnalyticsEvent.PLACEMENT, placement),
        EventParameter.ofString(AnalyticsEvent.TIME_RANGE, timeRange)
    )

    /**
     * Unlike the click event, this one carries the product and placement but no time range.
     */
    fun purchaseCompletedEvent(sku: String, placement: String) = AnalyticsEvent(
        "PurchaseCompleted",
        EventParameter.ofString(AnalyticsEvent.PRODUCT, sku),
        EventParameter.ofString(AnalyticsEvent.PLACEMENT, placement)
    )
}
