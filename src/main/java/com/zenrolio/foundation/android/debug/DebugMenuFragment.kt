/*
 * Builds the debug settings screen from the items registered in DebugMenu and registers the
 * built-in items itself. Its companion init runs when the class is first initialized, before any
 * instance reaches onCreatePreferences. That init adds switches and text entries for events
 * logging, startup toasts, test ads and locale override. onCreatePreferences then walks
 * DebugMenu.menuItemsByCategory, puts each category into a PreferenceCategory (or directly on the
 * root for noCategory), and turns each item into a preference whose listener forwards to the
 * item's callback. Most switch callbacks only copy the new Boolean into a DebugMenu flag.
 */
package com.zenrolio.foundation.android.debug

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ListView
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.R
import com.zenrolio.foundation.android.UnwantedStartActivityDetector
import ui.listing.ComponentListFragment
import localization.Localization as LocaleOverride
import session.SessionManager

@Keep
class DebugMenuFragment : PreferenceFragmentCompat() {

    /**
     * The listener always returns true, so the preference library accepts the new value and
     * persists it under item.key even when changeListener is null.
     */
    private fun createSwitchPreference(item: MenuItem.Switch): Preference =
        SwitchPreferenceCompat(requireContext()).also { preference ->
            preference.setTitle(item.title)
            preference.setSummary(item.summary)
            preference.setKey(item.key)
            preference.setIconSpaceReserved(false)
            preference.setOnPreferenceChangeListener { _, newValue ->
                item.changeListener?.onChange(requireActivity(), newValue)
                true
            }
        }

    /**
     * The preference itself is passed to the click listener so a handler can update its own
     * summary, as onSessionCounterIncremented does.
     */
    private fun createTextPreference(item: MenuItem.Text): Preference =
        Preference(requireContext()).also { preference ->
            preference.setTitle(item.title)
            preference.setSummary(item.summary)
            preference.setIconSpaceReserved(false)
            preference.setOnPreferenceClickListener { _ ->
                item.clickListener?.onClick(requireActivity(), preference)
                true
            }
        }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // A fresh screen is built on every call, so it shows whatever DebugMenu holds at that
        // moment and in the order its map iterates.
        val rootGroup = preferenceManager.createPreferenceScreen(requireContext())
        for ((category, items) in DebugMenu.menuItemsByCategory) {
            // Items under noCategory are added to the root screen without any category header.
            val group = if (category == DebugMenu.noCategory) {
                rootGroup
            } else {
                PreferenceCategory(requireContext())
                    .apply {
                        setTitle(category.title)
                        setSummary(category.summary)
                        setIconSpaceReserved(false)
                        if (category.collapsed) {
                            // An initial count of 0 hides every child of the category behind the
                            // expand control until the user opens it.
                            setInitialExpandedChildrenCount(0)
                        }
                    }
                    .also { rootGroup.addPreference(it) }
            }

            for (item in items) {
                // The preference type is chosen by the item's subtype: Text gives a plain
                // clickable Preference, and Switch gives a SwitchPreferenceCompat.
                val preference = when (item) {
                    is MenuItem.Text -> createTextPreference(item)
                    is MenuItem.Switch -> createSwitchPreference(item)
                }
                group.addPreference(preference)
            }
        }

        // The screen is assigned only after every group and item is attached.
        preferenceScreen = rootGroup
    }

    companion object {

        // Registers the built-in debug menu items when the class is loaded
        init {
            // addLocalePreferences runs here, before supportedLocales below is initialized. This
            // works because supportedLocales is only read inside the click lambda, after class
            // initialization has finished.
            addEventsPreferences()
            addStartupPreferences()
            addTestAdsPreferences()
            addLocalePreferences()
        }

        /**
         * The list position is the lookup index. Entry 0, "none", clears the override. Every other
         * entry is passed unchanged to setLocale; for example, tapping position 8 passes "de".
         */
        private val supportedLocales = arrayOf(
            "none", "af", "ar", "be", "bg", "ca",
            "cs", "da", "de", "el", "es", "et",
            "fa", "fi", "fr", "hi", "hr", "hu",
            "in", "it", "iw", "ja", "ko", "lt",
            "lv", "ms", "nb", "nl", "pl", "pt",
            "ro", "ru", "sk", "sl", "sr", "sv",
            "th", "tl", "tr", "uk", "vi",
            "zh_cn", "zh_tw"
        )

        private fun addLocalePreferences() {
            DebugMenu.addText(DebugMenu.localizationCategory, "Override locale") { activity, _ ->
                val inflater = LayoutInflater.from(activity)
                // The view is inflated with no parent because the AlertDialog becomes its
                // container through setView.
                val layout = inflater.inflate(R.layout.debug_menu_locale_switch_dialog, null)
                val dialog = AlertDialog.Builder(activity)
                    .setTitle("Select locale to override")
                    .setView(layout)
                    .show()

                val list = layout.findViewById<ListView>(R.id.listView).apply {
                    adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, supportedLocales)
                    // The dialog and the layout are captured here so the click handler can read
                    // the checkbox and dismiss the dialog after the user picks a locale.
                    onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                        if (position == 0) {
                            LocaleOverride.setLocale(null)
                        } else {
                            LocaleOverride.setLocale(supportedLocales[position])
                        }
                        val restart = layout.findViewById<CheckBox>(R.id.checkBoxRestartActivity)

                        // When restart is checked, the app's launch intent is started with
                        // FLAG_ACTIVITY_CLEAR_TOP and the dialog is not dismissed. Otherwise the
                        // dialog just closes and the override applies without a restart.
                        if (restart.isChecked) {
                            val context = activity.baseContext
                            val packageManager = context.packageManager
                            val intent = packageManager.getLaunchIntentForPackage(activity.packageName)
                            // If the package has no launch intent, this throws a
                            // NullPointerException.
                            intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            // The user chose the restart, so the detector lets it through.
                            UnwantedStartActivityDetector.getInstance().markAllowed(intent)
                            activity.startActivity(intent)
                        } else {
                            dialog.dismiss()
                        }
                    }
                }
            }
        }

        /**
         * Like the other toggle handlers, this ignores values that are not Boolean. It takes an
         * Activity it does not use so that its signature matches the change-listener reference
         * passed to addSwitch.
         */
        private fun onBannerAdsToggled(activity: Activity, newValue: Any) {
            if (newValue is Boolean) {
                DebugMenu.isTestBannerAds = newValue
            }
        }

        private fun onInterstitialAdsToggled(activity: Activity, newValue: Any) {
            if (newValue is Boolean) {
                DebugMenu.isTestInterstitialAds = newValue
            }
        }

        private fun onRewardedAdsToggled(activity: Activity, newValue: Any) {
            if (newValue is Boolean) {
                DebugMenu.isTestRewardedAds = newValue
            }
        }

        private fun onNativeAdsToggled(activity: Activity, newValue: Any) {
            if (newValue is Boolean) {
                DebugMenu.isTestNativeAds = newValue
            }
        }
        private fun onAppOpenAdsToggled(activity: Activity, newValue: Any) {
            if (newValue is Boolean) {
                DebugMenu.isTestAppOpenAds = newValue
            }
        }

        private fun addTestAdsPreferences() {
            // Each key is the name under which the switch state is persisted, so changing a key
            // drops the user's earlier choice for that switch.
            DebugMenu.addSwitch(DebugMenu.adsCategory, "Show test banner ads", key = "DEBUG_MENU_TEST_BANNER_ADS", changeListener = ::onBannerAdsToggled)
            DebugMenu.addSwitch(DebugMenu.adsCategory, "Show test interstitial ads", key = "DEBUG_MENU_TEST_INTERSTITIAL_ADS", changeListener = ::onInterstitialAdsToggled)
            DebugMenu.addSwitch(DebugMenu.adsCategory, "Show test rewarded ads", key = "DEBUG_MENU_TEST_REWARDED_ADS", changeListener = ::onRewardedAdsToggled)
            DebugMenu.addSwitch(DebugMenu.adsCategory, "Show test native ads", key = "DEBUG_MENU_TEST_NATIVE_ADS", changeListener = ::onNativeAdsToggled)
            DebugMenu.addSwitch(DebugMenu.adsCategory, "Show test AppOpen ads", key = "DEBUG_MENU_TEST_APPOPEN_ADS", changeListener = ::onAppOpenAdsToggled)
        }

        private fun onAdsStartupToastToggled(activity: Activity, newValue: Any) {
            if (newValue is Boolean) {
                DebugMenu.isAdsStackStartupToastEnabled = newValue
            }
        }

        private fun onStartupToastToggled(activity: Activity, newValue: Any) {
            if (newValue is Boolean) {
                DebugMenu.isStartupToastEnabled = newValue
            }
        }

        /**
         * If adManager is not a SessionManager, nothing is incremented and the summary becomes
         * "Current session count: null".
         */
        private fun onSessionCounterIncremented(activity: Activity, pref: Preference) {
            val manager = AndroidApplication.getInstance().adManager as? SessionManager
            manager?.incrementSessionCount()
            pref.setSummary("Current session count: " + manager?.getSessionCount())
        }

        private fun addStartupPreferences() {
            val category = DebugMenu.performanceCategory

            DebugMenu.addSwitch(category, "Show startup performance toast", key = "PREF_DEBUG_MENU_STARTUP_TOAST", changeListener = ::onStartupToastToggled)
            DebugMenu.addSwitch(category, "Show ads stack initialization toast", key = "PREF_DEBUG_MENU_STARTUP_ADS", changeListener = ::onAdsStartupToastToggled)

            // This summary is computed once, at registration. After that it changes only when the
            // item is clicked and onSessionCounterIncremented rewrites it.
            val manager = AndroidApplication.getInstance().adManager as? SessionManager
            DebugMenu.addText(category, "Increment session counter", "Current session count: " + manager?.getSessionCount(), ::onSessionCounterIncremented)
        }

        private fun showSessionEvents(context: Activity, item: Preference) {
            // The events list opens only inside a BaseActivity, which is where this code expects
            // R.id.listFragmentContainer; any other activity ignores the click.
            if (context is BaseActivity) {
                val manager = context.supportFragmentManager
                val transaction = manager.beginTransaction()
                transaction.replace(R.id.listFragmentContainer, ComponentListFragment())
                // Adding the transaction to the back stack means the back button returns from the
                // component list to the previous fragment.
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }

        private fun onEventsToastToggled(activity: Activity, newValue: Any) {
            if (newValue is Boolean) {
                DebugMenu.isEventsToastEnabled = newValue
            }
        }

        private fun addEventsPreferences() {
            val category = DebugMenu.loggingCategory
            // The arguments are named, so their order here does not have to match the parameter
            // order of addSwitch.
            DebugMenu.addSwitch(category, key = "PREF_DEBUG_MENU_EVENTS_TOAST", changeListener = ::onEventsToastToggled, title = "Show events toast")
            DebugMenu.addText(category, "Show session events", clickListener = ::showSessionEvents)
        }
    }
}
