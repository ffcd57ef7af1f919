package com.zenrolio.foundation.analytics;

/**
 * Logs events given as constants, by their names.
 */
public interface IAnalyticsService {
    /**
     * Implementations here log event.name(), so renaming a constant changes the logged event.
     */
    void logEvent(Enum<?> event);
}
