/*
 * Static do-nothing methods that AnalyticsBase delegates to by default; each one ignores both the
 * logger and its arguments.
 */
package app.events;

public final class NoOpLogger {

	public static void logSessionState(UsageLogger logger, String name, Object value) {
	}

	public static void logError(UsageLogger logger, String location, Throwable error) {
	}

	public static void logException(UsageLogger logger, Throwable exception) {
	}

	public static void logUserActivity(UsageLogger logger, String activity) {
	}
}
