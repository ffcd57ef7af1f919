package localization

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import com.zenrolio.foundation.android.AndroidApplication
import java.util.Locale

/**
 * Applies the language chosen for the app, kept under "locale_override", to a context.
 */
object Localization {
    private const val LOCALE_OVERRIDE = "locale_override"

    fun wrapContext(context: Context): Context {
        val language = PreferenceManager.getDefaultSharedPreferences(context).getString(LOCALE_OVERRIDE, null)
        // A missing or empty choice keeps the system language.
        if (language.isNullOrEmpty()) {
            return context
        }
        val configuration = Configuration(context.resources.configuration)
        // Stored with underscores; forLanguageTag needs hyphens, so "zh_cn" becomes "zh-cn".
        configuration.setLocale(Locale.forLanguageTag(language.replace('_', '-')))
        // Returns a new context; the one given is left unchanged.
        return context.createConfigurationContext(configuration)
    }

    /**
     * Keeps the language ("de", "zh_cn") for the contexts wrapped from now on; null clears it.
     */
    fun setLocale(language: String?) {
        // apply writes in the background, but a context wrapped right after already reads the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(AndroidApplication.getInstance()).edit().putString(LOCALE_OVERRIDE, language).apply()
    }
}
