/*
 * Builds an AnalyticsLogger on demand; DeferredAnalyticsLogger calls it when the first event
 * arrives.
 */
package com.zenrolio.foundation.analytics;

public interface AnalyticsLoggerFactory {
    AnalyticsLogger create();
}
