/*
 * Builds a plain-text diagnostics header for feedback messages. App, device and time facts are
 * captured once, when the object is constructed. buildReport then joins them into one line of
 * bracketed sections, followed by a divider and the user's message. Optional inputs use -1, an
 * empty string or null to mean absent, and their sections are then left out.
 */
package app.feedback

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import app.util.PackageUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DiagnosticsReport(
    context: Context,
    private val messageResId: Int = -1,
    private val messageBody: String = "",
    private val categories: List<String>? = null,
    private val resultFlag: Int = -1,
    private val themeName: String = "",
) {

    // The title is always resolved in English, whatever the device locale
    private val localizedTitle = if (messageResId == -1) {
        ""
    } else {
        // A copy of the current configuration with an English locale gives a context whose
        // getString returns the English text, without changing the caller's configuration. The
        // string then passes through normalizeTitle and formatTitle.
        context.createConfigurationContext(
            Configuration(context.resources.configuration)
                .apply { setLocale(Locale.ENGLISH) }
        )
            .getString(messageResId)
            .normalizeTitle()
            .formatTitle()
    }

    /**
     * These values, down to the timestamp, are read at construction, so a report built later still
     * shows that moment rather than the time of buildReport.
     */
    private val appVersion = PackageUtils.getVersionName(context)
    private val versionCode = PackageUtils.getVersionCode(context)
    private val appLabel = PackageUtils.getAppLabel(context)
    private val locale = Locale.getDefault()
    private val androidVersion = Build.VERSION.RELEASE
    private val deviceModel = Build.MODEL
    private val manufacturer = Build.MANUFACTURER
    private val installer: String = PackageUtils.getInstallerPackageName(context)
    private val timestamp: String = SimpleDateFormat("dd.M.yyyy, HH:mm:ss", Locale.US).format(Date())

    fun getUniqueId(): String = "$appLabel-$appVersion"

    fun buildReport(): String {
        // Each category is trimmed and wrapped in its own brackets, so [" a ", "b"] becomes
        // [a][b].
        val categoriesSection = if (categories.isNullOrEmpty()) {
            ""
        } else {
            categories.joinToString("][", "[", "]") { it.trim() }
        }

        val installerSection = if (installer.isNotEmpty()) "[$installer]" else ""
        val themeSection = if (themeName.isNotEmpty()) "[T:{$themeName}]" else ""
        // A resultFlag other than -1 selects [RF], otherwise [F], so this is the one optional
        // input whose section appears in every report.
        val rfSection = if (resultFlag != -1) "[RF]" else "[F]"
        val titleSection = if (localizedTitle.isNotEmpty()) "[$localizedTitle]" else ""

        return "PLEASE DON’T REMOVE - [$appVersion, $versionCode][Android $androidVersion][" +
                "$manufacturer $deviceModel" +
                "]$installerSection[$timestamp][$locale]$themeSection$rfSection" +
                titleSection + categoriesSection +
                " \n ------------------------------ \n\n $messageBody"
    }
}
