/*
 * Logging contract for session state, errors, exceptions, user activity and analytics events;
 * AnalyticsBase adds event filtering on top of it.
 */
package app.events;

public interface UsageLogger {

	void logSessionState(String name, Object value);

	void logError(String location, Throwable error);

	void logException(Throwable exception);

	void logUserActivity(String activity);

	void logEvent(AnalyticsEvent event);
}
