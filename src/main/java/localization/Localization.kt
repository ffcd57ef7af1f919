package localization

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import java.util.Locale

/**
 * Applies the language chosen for the app, kept under "locale_override", to a context.
 */
object Localization {
    private const val LOCALE_OVERRIDE = "locale_override"

    fun wrapContext(context: Context): Context {
        val language = PreferenceManager.getDefaultSharedPreferences(context).getString(LOCALE_OVERRIDE, null)
        if (language.isNullOrEmpty()) {
            return context
        }
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(language))
        return context.createConfigurationContext(configuration)
    }
}
