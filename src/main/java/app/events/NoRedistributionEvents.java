/*
 * FILTER_NO_REDIST_EVENTS rejects this event type and every subclass of it, such as NamedEvent,
 * once added to a logger.
 */
package app.events;

public class NoRedistributionEvents extends AnalyticsEvent {

	public static final EventFilter FILTER_NO_REDIST_EVENTS = event -> !(event instanceof NoRedistributionEvents);

	public NoRedistributionEvents(String name, EventParameter<?>... parameters) {
		super(name, parameters);
	}
}
