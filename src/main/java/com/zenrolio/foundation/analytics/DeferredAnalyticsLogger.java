package com.zenrolio.foundation.analytics;

/**
 * Builds the real logger on the first event, then runs the callback once and forwards every event.
 */
public class DeferredAnalyticsLogger implements AnalyticsLogger {

    public interface Callback {
        void invoke();
    }

    private final AnalyticsLoggerFactory factory;
    private final Callback callback;
    private AnalyticsLogger logger;

    public DeferredAnalyticsLogger(AnalyticsLoggerFactory factory, Callback callback) {
        this.factory = factory;
        this.callback = callback;
    }

    @Override
    public void logEvent(String event) {
        // The callback runs after the logger exists but before the first event is forwarded. If
        // create() throws, logger stays null and the next event tries again.
        if (logger == null) {
            logger = factory.create();
            callback.invoke();
        }
        logger.logEvent(event);
    }
}
