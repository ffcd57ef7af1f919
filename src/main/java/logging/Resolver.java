package logging;

import app.events.EventParameter;

/**
 * Hands out typed EventParameter values for String, Integer and Float.
 */
public interface Resolver {
    void cancel(EventParameter<?> eventParameter);

    EventParameter<String> resolveString(String graphModel, String invoked_method);

    EventParameter<Integer> resolveInt(String totalBlocks, int blocks);

    EventParameter<Float> resolveFloat(String broadcastTime, float max);
}
