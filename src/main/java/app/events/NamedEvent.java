/*
 * FILTER_NO_ADS_EVENTS rejects this event type, and FILTER_NO_REDIST_EVENTS rejects it as well
 * because it is a NoRedistributionEvents.
 */
package app.events;

public class NamedEvent extends NoRedistributionEvents {

	public static final EventFilter FILTER_NO_ADS_EVENTS = event -> !(event instanceof NamedEvent);

	public NamedEvent(String name, EventParameter<?>... parameters) {
		super(name, parameters);
	}
}
