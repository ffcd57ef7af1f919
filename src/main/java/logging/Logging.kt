/*
 * Top-level helpers that build analytics events from a parameter block and send events and errors
 * to the application's logger.
 */
package logging

import app.events.AnalyticsEvent
import events.EventLogger as Logger
import com.zenrolio.foundation.android.AndroidApplication

fun buildEvent(
    name: String,
    paramsConfig: ParamsScope.() -> Unit,
): AnalyticsEvent {
    // The builder keeps parameters in the order the block adds them, and they are then spread into
    // the event's varargs.
    val params = ParamsBuilder().apply(paramsConfig).params.toTypedArray()
    return AnalyticsEvent(name, *params)
}

private val logger: Logger by lazy { AndroidApplication.getLogger() }

fun logError(
    errorId: String,
    error: Throwable,
) {
    logger.logError(errorId, error)
}

fun logEvent(event: AnalyticsEvent) {
    logger.logEvent(event)
}

fun logWithParams(
    name: String,
    paramsConfig: ParamsScope.() -> Unit = {},
) {
    logEvent(buildEvent(name, paramsConfig))
}
