/*
 * Sends each event to every wrapped logger in array order. The varargs array is stored without
 * copying, and with no loggers each event goes nowhere.
 */
package com.zenrolio.foundation.analytics;

public class CompositeAnalyticsLogger implements AnalyticsLogger {
    private final AnalyticsLogger[] loggers;

    public CompositeAnalyticsLogger(AnalyticsLogger... loggers) {
        this.loggers = loggers;
    }

    @Override
    public void logEvent(String event) {
        for (AnalyticsLogger logger : loggers) {
            logger.logEvent(event);
        }
    }
}
