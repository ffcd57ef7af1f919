/*
 * Null-or-empty check for strings, and String.format pinned to the US locale so decimal separators
 * never follow the device locale.
 */
package utils;

import java.util.Locale;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
