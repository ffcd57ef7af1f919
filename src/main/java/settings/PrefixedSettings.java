package settings;

import java.util.Set;

/**
 * A part of a settings store whose keys all start with one prefix, so several parts can share the
 * store without their keys meeting.
 */
public class PrefixedSettings implements SettingsStore {
    private final SettingsStore settings;
    private final String prefix;

    public PrefixedSettings(SettingsStore settings, String prefix) {
        this.settings = settings;
        this.prefix = prefix + "_";
    }

    private String key(String key) {
        return prefix + key;
    }

    @Override
    public void remove(String key) {
        settings.remove(key(key));
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> set) {
        return settings.getStringSet(key(key), set);
    }

    @Override
    public void putStringSet(String key, Set<String> set) {
        settings.putStringSet(key(key), set);
    }

    @Override
    public boolean contains(String key) {
        return settings.contains(key(key));
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key(key), defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return settings.getString(key(key), defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        settings.putString(key(key), value);
    }

    @Override
    public String getStringOrNull(String key) {
        return settings.getStringOrNull(key(key));
    }

    @Override
    public void putInt(String key, int value) {
        settings.putInt(key(key), value);
    }

    @Override
    public void putIntImmediately(String key, int value) {
        settings.putIntImmediately(key(key), value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return settings.getInt(key(key), defaultValue);
    }

    @Override
    public void putFloatImmediately(String key, Float value) {
        settings.putFloatImmediately(key(key), value);
    }

    @Override
    public void putLong(String key, long value) {
        settings.putLong(key(key), value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return settings.getLong(key(key), defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        settings.putBoolean(key(key), value);
    }

    @Override
    public void putDouble(String key, Double value) {
        settings.putDouble(key(key), value);
    }
}
