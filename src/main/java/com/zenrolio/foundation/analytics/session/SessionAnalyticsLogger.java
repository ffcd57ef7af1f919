package com.zenrolio.foundation.analytics.session;

import com.zenrolio.foundation.analytics.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups events into sessions: an event more than the timeout after the previous one opens a new
 * session. Events are kept on the device, tagged with their session number.
 */
public class SessionAnalyticsLogger implements AnalyticsLogger {
    private final String apiKey;
    private final String appName;
    private final long sessionTimeoutMillis;
    private final boolean enabled;
    private final List<String> events = new ArrayList<>();
    private int session;
    private long lastEventTime;

    public SessionAnalyticsLogger(String apiKey, String appName, long sessionTimeoutSeconds, boolean enabled) {
        this.apiKey = apiKey;
        this.appName = appName;
        this.sessionTimeoutMillis = sessionTimeoutSeconds * 1000;
        this.enabled = enabled;
    }

    @Override
    public void logEvent(String event) {
        // When disabled, nothing is kept and the session number stays 0.
        if (!enabled) {
            return;
        }
        final long now = System.currentTimeMillis();
        // The first event opens session 1, and a gap exactly equal to the timeout stays in the
        // same session. With a 60 s timeout, events at 0 s and 60 s share session 1; one at 121 s
        // opens session 2.
        if (session == 0 || now - lastEventTime > sessionTimeoutMillis) {
            session++;
        }
        lastEventTime = now;
        events.add(appName + "#" + session + ": " + event);
    }

    public List<String> getEvents() {
        return events;
    }
}
