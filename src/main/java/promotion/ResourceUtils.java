package promotion;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Whether a string is translated into the language the app is shown in.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * English is the resources' default language; for any other language the string must differ
     * from its default text.
     */
    public static boolean hasLocalizedString(Context context, int resId) {
        // The first of the user's locales; getLocales needs API 24.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            return true;
        }
        // A copy, so the context's own configuration is left as it is.
        Configuration fallback = new Configuration(context.getResources().getConfiguration());
        // Locale.ROOT selects the unqualified, default resources.
        fallback.setLocale(Locale.ROOT);
        String defaultText = context.createConfigurationContext(fallback).getString(resId);
        // A translation identical to the default text counts as not translated.
        return !context.getString(resId).equals(defaultText);
    }
}
