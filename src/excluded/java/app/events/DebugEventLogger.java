/*
 * Sends every usage-logging call to a debug-level logger instead of dropping it, so events,
 * session state, user activity and errors all show up in log output. An error is logged as a
 * warning with its description, and then its stack trace is printed through logException.
 */
package app.events;

import logging.LogLevel;
import logging.Logger;
import logging.LoggerFactory;
import utils.StringUtils;

public class DebugEventLogger extends AnalyticsBase {
	private final Logger logger = LoggerFactory.getLoggerWithLevel("DefaultUsageLogger", LogLevel.Debug);

	@Override
	public void logSessionState(String name, Object value) {
		logger.debug("LogSessionState: %s=%s", name, value);
	}

	@Override
	public void logError(String location, Throwable error) {
		logger.warn("%s: %s", location, StringUtils.describeError(error));
		logException(error);
	}

	@Override
	public void logException(Throwable exception) {
		exception.printStackTrace();
	}

	@Override
	public void logUserActivity(String activity) {
		logger.info("Log user activity: %s", activity);
	}

	@Override
	protected void handleEvent(AnalyticsEvent event) {
		logger.debug("%s: %s", "LogEvent", event);
	}
}
