/*
 * Writes each event to the Android debug log under the Analytics tag.
 */
package com.zenrolio.foundation.analytics;

import android.util.Log;

public class DefaultAnalyticsLogger implements AnalyticsLogger {
    @Override
    public void logEvent(String event) {
        Log.d("Analytics", event);
    }
}
