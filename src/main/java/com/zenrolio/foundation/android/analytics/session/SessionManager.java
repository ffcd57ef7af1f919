/*
 * Keeps a session counter in the application's private "sessions" preferences, reached through the
 * application singleton.
 */
package com.zenrolio.foundation.android.analytics.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrolio.foundation.android.AndroidApplication;

/**
 * Counts the app's analytics sessions in its preferences.
 */
public final class SessionManager {
    private static final String KEY_SESSION_COUNT = "session_count";

    private SessionManager() {
    }

    /**
     * Each call raises the stored count by one, so the first call turns the missing value, read as
     * 0, into 1.
     */
    public static void initialize() {
        final SharedPreferences preferences = getPreferences();
        preferences.edit().putInt(KEY_SESSION_COUNT, getSessionCount() + 1).apply();
    }

    public static int getSessionCount() {
        return getPreferences().getInt(KEY_SESSION_COUNT, 0);
    }

    /**
     * Fetched anew on each call; AndroidApplication.getInstance() must return the running
     * application before any use.
     */
    private static SharedPreferences getPreferences() {
        return AndroidApplication.getInstance().getSharedPreferences("sessions", Context.MODE_PRIVATE);
    }
}
