/*
 * Collects events in memory, each prefixed with the tracking id and a colon. For example, event
 * "open" with id "id" becomes "id:open".
 */
package com.zenrolio.foundation.analytics.tracking;

import com.zenrolio.foundation.analytics.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues events for the tracking property; nothing is sent from the device.
 */
public class TrackingAnalyticsLogger implements AnalyticsLogger {
    private final String trackingId;
    private final String trackingKey;
    private final List<String> pending = new ArrayList<>();

    public TrackingAnalyticsLogger(String trackingId, String trackingKey) {
        this.trackingId = trackingId;
        this.trackingKey = trackingKey;
    }

    @Override
    public void logEvent(String event) {
        pending.add(trackingId + ":" + event);
    }

    /**
     * Returns the live list, not a copy, so callers see later events and can clear it.
     */
    public List<String> getPending() {
        return pending;
    }
}
