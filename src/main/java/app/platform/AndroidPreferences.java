/*
 * A SettingsStore backed by the app's default SharedPreferences, shared by every instance of this
 * class. The plain put methods use apply, which updates memory at once and writes to disk
 * asynchronously. The ...Immediately variants use commit, which writes to storage before
 * returning. Doubles are stored as long bits, and a null double removes the key.
 */
package app.platform;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrolio.foundation.android.AndroidApplication;

import java.util.Set;

import settings.SettingsStore;

public class AndroidPreferences implements SettingsStore {

	/**
	 * Set when the class is first loaded, since the initializer calls getPreferences, so
	 * AndroidApplication.getInstance() must already return the application by then. The field is
	 * volatile so a value written under the lock is visible to other threads.
	 */
	private static volatile SharedPreferences instance = getPreferences();

	@Override
	public void remove(String key) {
		getPreferences().edit().remove(key).apply();
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> set) {
		return getPreferences().getStringSet(key, set);
	}

	@Override
	public void putStringSet(String key, Set<String> set) {
		getPreferences().edit().putStringSet(key, set).apply();
	}

	@Override
	public boolean contains(String key) {
		return getPreferences().contains(key);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}

	@Override
	public String getString(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}

	@Override
	public void putString(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	@Override
	public String getStringOrNull(String key) {
		// Returns null when the key is absent, because null is passed as the default.
		return getString(key, null);
	}

	@Override
	public void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	@Override
	@SuppressLint("ApplySharedPref")
	public void putIntImmediately(String key, int value) {
		// commit writes to storage before returning, unlike apply in putInt.
		getPreferences().edit().putInt(key, value).commit();
	}

	@Override
	public int getInt(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}

	@Override
	public void putFloatImmediately(String key, Float value) {
		getPreferences().edit().putFloat(key, value).commit();
	}

	@Override
	public void putLong(String key, long value) {
		getPreferences().edit().putLong(key, value).apply();
	}

	@Override
	public long getLong(String key, long defaultValue) {
		return getPreferences().getLong(key, defaultValue);
	}

	@SuppressLint("ApplySharedPref")
	public void putBooleanImmediately(String key, boolean enabled) {
		getPreferences().edit().putBoolean(key, enabled).commit();
	}

	@Override
	public void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	/**
	 * Double-checked locking: the unlocked check skips the lock once the instance is set, and the
	 * second check inside the lock stops two threads from each creating one.
	 */
	private static SharedPreferences getPreferences() {
		if (instance == null) {
			synchronized (AndroidPreferences.class) {
				if (instance == null) {
					instance = PreferenceManager.getDefaultSharedPreferences(AndroidApplication.getInstance());
				}
			}
		}

		return instance;
	}

	@Override
	public void putDouble(String key, Double value) {
		// A null value removes the key, so a later read falls back to its default. To get a stored
		// value back, read it with getLong and convert it with Double.longBitsToDouble; for
		// example, 1.0 is stored as 4607182418800017408.
		if (value == null) {
			getPreferences().edit().remove(key).apply();
		} else {
			// Doubles are stored as their raw long bits
			putLong(key, Double.doubleToRawLongBits(value));
		}
	}
}
