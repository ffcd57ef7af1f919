/*
 * Passes each logging call to every logger in the list, in list order, so that one logger can
 * stand in for several. With an empty list, every call does nothing.
 */
package logging

import app.events.AnalyticsEvent
import events.EventLogger as Logger

/**
 * If one logger throws, the loop stops, so the loggers after it miss that call.
 */
class CompositeLogger(
    private val loggers: List<Logger>,
) : Logger {

    override fun logState(key: String, state: Any) {
        for (logger in loggers) {
            logger.logState(key, state)
        }
    }

    override fun logError(errorId: String, throwable: Throwable) {
        for (logger in loggers) {
            logger.logError(errorId, throwable)
        }
    }

    override fun logException(throwable: Throwable) {
        for (logger in loggers) {
            logger.logException(throwable)
        }
    }

    override fun logMessage(message: String) {
        for (logger in loggers) {
            logger.logMessage(message)
        }
    }

    override fun logEvent(event: AnalyticsEvent) {
        for (logger in loggers) {
            logger.logEvent(event)
        }
    }
}
