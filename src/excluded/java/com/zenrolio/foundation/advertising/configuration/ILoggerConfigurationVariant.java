/*
 * Declares a variant that produces the list of analytics event loggers.
 */
package com.zenrolio.foundation.advertising.configuration;

import analytics.EventLogger;

import java.util.List;

public interface ILoggerConfigurationVariant {
    List<EventLogger> createLoggers();
}
