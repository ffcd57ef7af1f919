package com.zenrolio.foundation.analytics;

import app.events.EventParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * An event given as category, action, label and value: the program's named event, named after the
 * category, with the others that are given as its parameters.
 */
public class AnalyticsEvent extends app.events.AnalyticsEvent {

    public AnalyticsEvent(String category, String action, String label) {
        this(category, action, label, null);
    }

    public AnalyticsEvent(String category, String action, String label, Long value) {
        super(category, parameters(action, label, value));
    }

    /**
     * Null arguments are left out. For example, ("Menu", "open", null, null) gives one parameter,
     * ACTION = "open". A value is kept as a long.
     */
    private static EventParameter<?>[] parameters(String action, String label, Long value) {
        final List<EventParameter<?>> parameters = new ArrayList<>();
        if (action != null) {
            parameters.add(EventParameter.ofString(ACTION, action));
        }
        if (label != null) {
            parameters.add(EventParameter.ofString("label", label));
        }
        if (value != null) {
            parameters.add(EventParameter.ofLong("value", value));
        }
        return parameters.toArray(new EventParameter<?>[0]);
    }
}
