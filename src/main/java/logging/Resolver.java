/*
 * Turns a named string, int or float value into a typed EventParameter, and cancels a given
 * parameter.
 */
package logging;

import app.events.EventParameter;

public interface Resolver {
    void cancel(EventParameter<?> eventParameter);

    EventParameter<String> resolveString(String name, String value);

    EventParameter<Integer> resolveInt(String name, int value);

    EventParameter<Float> resolveFloat(String name, float value);
}
