/*
 * Reads and writes booleans and strings in the default shared preferences, which it fetches again
 * on every call; getString returns null for a missing key.
 */
package storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrolio.foundation.android.AndroidApplication;

/**
 * Values kept in the application's default shared preferences.
 */
public class PreferenceStore {
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AndroidApplication.getInstance());
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public String getString(String key) {
        return preferences().getString(key, null);
    }

    public void setBoolean(String key, boolean value) {
        // commit writes to disk before it returns, unlike apply, so these setters block the
        // calling thread until the write is done.
        preferences().edit().putBoolean(key, value).commit();
    }

    public void setString(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }
}
