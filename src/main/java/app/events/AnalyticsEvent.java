/*
 * Holds an event as a name plus an array of parameters; the constants are shared parameter key
 * names. Equality and hashing compare the name and the array element by element, so two events
 * built with equal parameters in the same order are equal and hash alike.
 */
package app.events;

import java.util.Arrays;

public class AnalyticsEvent {

	public static final String ACTION = "action";
	public static final String APP = "app";
	public static final String CONTEXT = "context";
	public static final String ENABLED = "enabled";
	public static final String ERROR = "error";
	public static final String PLACEMENT = "placement";
	public static final String PRODUCT = "product";
	public static final String PROVIDER = "provider";
	public static final String RESULT = "result";
	public static final String STATUS = "status";
	public static final String TIME = "time";
	public static final String TIME_RANGE = "timeRange";
	public static final String TYPE = "type";
	public static final String USER = "user";

	private final String name;
	private final EventParameter<?>[] parameters;

	/**
	 * The varargs array is stored as given, not copied, so if a caller passes its own array and
	 * changes it later, this event changes too.
	 */
	public AnalyticsEvent(String name, EventParameter<?>... parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AnalyticsEvent)) {
			return false;
		}
		AnalyticsEvent that = (AnalyticsEvent) o;
		return name.equals(that.name) &&
			   Arrays.equals(parameters, that.parameters);
	}

	public String getName() {
		return name;
	}

	public EventParameter<?>[] getParameters() {
		return parameters;
	}

	@Override
	public int hashCode() {
		// Combines the same two parts that equals compares, which keeps hashCode consistent with
		// equals.
		return name.hashCode() * 31 + Arrays.hashCode(parameters);
	}

	@Override
	public String toString() {
		// With no parameters the text is just "Event: " plus the name; otherwise the list follows
		// after a space, e.g. "Event: click [{type: tap}]".
		String parameterText = parameters.length > 0 ? (" " + Arrays.asList(parameters)) : "";
		return "Event: " + name + parameterText;
	}
}
