/*
 * A named, typed value attached to an event. The constructor is private, so instances come only
 * from the of... factories, which limit values to Integer, Boolean, Double, Float, Long and
 * String. Equality compares the name, and compares values in a way that allows null.
 */
package app.events;

import java.util.Objects;

public class EventParameter<T> {

	/**
	 * Takes a primitive int, so the value is never null; the other factories take boxed values
	 * that may be null.
	 */
	public static EventParameter<Integer> ofInteger(String name, int value) {
		return new EventParameter<>(name, value);
	}

	public static EventParameter<Boolean> ofBoolean(String name, Boolean value) {
		return new EventParameter<>(name, value);
	}

	public static EventParameter<Double> ofDouble(String name, Double value) {
		return new EventParameter<>(name, value);
	}

	public static EventParameter<Float> ofFloat(String name, Float value) {
		return new EventParameter<>(name, value);
	}

	public static EventParameter<Long> ofLong(String name, Long value) {
		return new EventParameter<>(name, value);
	}

	public static EventParameter<String> ofString(String name, String value) {
		return new EventParameter<>(name, value);
	}

	private final String name;
	private final T value;

	private EventParameter(String name, T value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public T getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof EventParameter)) {
			return false;
		}
		EventParameter<?> that = (EventParameter<?>) o;
		return name.equals(that.name) &&
			   Objects.equals(value, that.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, value);
	}

	@Override
	public String toString() {
		// A parameter named time with value 1200 prints as {time: 1200}.
		return "{" + name + ": " + value + "}";
	}
}
