package events;

import app.events.AnalyticsEvent;

/**
 * Receives the app's events, and optionally its session state, errors and messages; an error with
 * an id goes where exceptions go unless a logger takes it apart.
 */
public interface EventLogger {
    void logEvent(AnalyticsEvent event);

    default void logState(String key, Object state) {
    }

    /**
     * By default the id is dropped and the error is logged as a plain exception.
     */
    default void logError(String errorId, Throwable throwable) {
        logException(throwable);
    }

    default void logException(Throwable throwable) {
    }

    default void logMessage(String message) {
    }

    /**
     * log, error and errorWithTag forward to other methods, so overriding those changes these too.
     */
    default void log(String message) {
        logMessage(message);
    }

    default void error(Throwable throwable) {
        logException(throwable);
    }

    default void errorWithTag(String tag, Throwable throwable) {
        logError(tag, throwable);
    }
}
