/*
 * Keeps a running tally per event name in private shared preferences, which getCount reads back.
 */
package com.zenrolio.foundation.analytics.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenrolio.foundation.analytics.AnalyticsLogger;

/**
 * Counts each event by name in the application's own "analytics" preferences.
 */
public class ApplicationAnalyticsLogger implements AnalyticsLogger {
    private final SharedPreferences preferences;

    public ApplicationAnalyticsLogger(Application application) {
        preferences = application.getSharedPreferences("analytics", Context.MODE_PRIVATE);
    }

    @Override
    public void logEvent(String event) {
        // Reads the old count, then writes it plus one. An event never seen before reads 0 and is
        // stored as 1. apply updates memory at once and writes to disk in the background.
        preferences.edit().putInt(event, getCount(event) + 1).apply();
    }

    public int getCount(String event) {
        // Events never logged count as 0.
        return preferences.getInt(event, 0);
    }
}
