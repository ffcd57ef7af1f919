/*
 * Decides whether a logger passes an event on; returning false drops it.
 */
package app.events;

public interface EventFilter {
	boolean accepts(AnalyticsEvent event);
}
