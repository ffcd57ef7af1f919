/*
 * Persists one boolean in the app's default shared preferences under the key wasIssueSelected.
 */
package app.feedback

import androidx.preference.PreferenceManager
import com.zenrolio.foundation.android.AndroidApplication
import preferences.booleanPreference

object IssueSettings {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(AndroidApplication.getInstance())

    var issueWasSelected: Boolean by prefs.booleanPreference { "wasIssueSelected" }
}
