package com.zenrolio.foundation.analytics;

/**
 * Receives the app's named analytics events.
 */
public interface AnalyticsLogger {
    /**
     * event is a plain name; the loggers here print, count or queue it.
     */
    void logEvent(String event);
}
