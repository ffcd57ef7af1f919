/*
 * Copies every entry of one SharedPreferences into another through a single editor, choosing the
 * put method from each value's boxed type, and then clears the source. Both steps use commit, so
 * migrate blocks until the target is written and only afterwards empties the source.
 */
package zenvetec.bmi.calculator.utils;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Moves every value of the old preferences into the new ones, keeping its type, then empties the
 * old file. Values already in the new preferences are overwritten.
 */
public class PreferenceMigrator {
    private final SharedPreferences from;
    private final SharedPreferences to;

    public PreferenceMigrator(SharedPreferences from, SharedPreferences to) {
        this.from = from;
        this.to = to;
    }

    @SuppressWarnings("unchecked")
    public void migrate() {
        final SharedPreferences.Editor editor = to.edit();
        // An empty source yields an empty commit followed by a clear.
        for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Set) {
                // Preferences can only hold string sets, so the unchecked cast matches what getAll
                // returns.
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        editor.commit();
        from.edit().clear().commit();
    }
}
