package events;

import app.events.AnalyticsEvent;

/**
 * Receives the app's events, and optionally its session state, errors and messages.
 */
public interface EventLogger {
    void logEvent(AnalyticsEvent event);

    default void logState(String key, Object state) {
    }

    default void logError(String errorId, Throwable throwable) {
    }

    default void logException(Throwable throwable) {
    }

    default void logMessage(String message) {
    }
}
