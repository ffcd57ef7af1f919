/*
 * Base class for usage loggers. logEvent runs each event through the registered filters and passes
 * only accepted events to the subclass's handleEvent. The other logging calls default to the
 * static NoOpLogger methods, which do nothing.
 */
package app.events;

import java.util.ArrayList;
import java.util.List;

public abstract class AnalyticsBase implements UsageLogger {

	public static final EventFilter REJECT_ALL_EVENTS = event -> false;
	public static final EventFilter ACCEPT_ALL_EVENTS = event -> true;

	/**
	 * Filters are checked in the order they were added, and each instance has its own list.
	 */
	private final List<EventFilter> filters = new ArrayList<>();

	protected abstract void handleEvent(AnalyticsEvent event);

	@Override
	public final void logEvent(AnalyticsEvent event) {
		if (passesFilters(event)) {
			handleEvent(event);
		}
	}

	public void addFilter(EventFilter filter) {
		filters.add(filter);
	}

	/**
	 * An event passes only if every filter accepts it, so with no filters added every event
	 * passes. The first filter that rejects stops the loop, and later filters are not called.
	 */
	protected final boolean passesFilters(AnalyticsEvent event) {
		for (EventFilter filter : filters) {
			if (!filter.accepts(event)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void logSessionState(String name, Object value) {
		NoOpLogger.logSessionState(this, name, value);
	}

	@Override
	public void logError(String location, Throwable error) {
		NoOpLogger.logError(this, location, error);
	}

	@Override
	public void logException(Throwable exception) {
		NoOpLogger.logException(this, exception);
	}

	@Override
	public void logUserActivity(String activity) {
		NoOpLogger.logUserActivity(this, activity);
	}
}
