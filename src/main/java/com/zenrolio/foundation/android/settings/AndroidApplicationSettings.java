/*
 * Keeps integer settings in the default SharedPreferences of the application instance, which is
 * fetched once when the object is created. Reads return the caller's default when a key is absent.
 */
package com.zenrolio.foundation.android.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrolio.foundation.android.AndroidApplication;
import com.zenrolio.foundation.settings.ApplicationSettings;

/**
 * Application settings kept in the default shared preferences.
 */
public class AndroidApplicationSettings implements ApplicationSettings {
    private final SharedPreferences preferences =
        PreferenceManager.getDefaultSharedPreferences(AndroidApplication.getInstance());

    @Override
    public int getIntValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public void setIntValue(String key, int value) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        preferences.edit().putInt(key, value).apply();
    }
}
