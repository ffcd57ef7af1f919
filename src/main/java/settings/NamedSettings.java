/*
 * Opens the named preferences once, when constructed, through PreferencesSource, then writes
 * string and long values into them.
 */
package settings;

import android.content.SharedPreferences;

import persistence.PreferencesSource;

/**
 * Key-value settings kept in the preferences of the given name.
 */
public class NamedSettings {
    private final SharedPreferences preferences;

    public NamedSettings(PreferencesSource source, String name) {
        preferences = source.open(name);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after it sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
