/*
 * Declares typed reads and writes of app settings by key. PrefixedSettings is one implementation
 * and wraps another store. The getters take the value to return when the key is absent. The Float
 * and Double setters take boxed values, so callers may pass null.
 */
package settings;

import java.util.Set;

/**
 * Key-value settings of the app.
 */
public interface SettingsStore {
    void remove(String key);

    Set<String> getStringSet(String key, Set<String> set);

    void putStringSet(String key, Set<String> set);

    boolean contains(String key);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);

    void putString(String key, String value);

    String getStringOrNull(String key);

    void putInt(String key, int value);

    void putIntImmediately(String key, int value);

    int getInt(String key, int defaultValue);

    void putFloatImmediately(String key, Float value);

    void putLong(String key, long value);

    long getLong(String key, long defaultValue);

    void putBoolean(String key, boolean value);

    void putDouble(String key, Double value);
}
