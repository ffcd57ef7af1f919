/*
 * Keeps a process-wide debug menu: a registry of text and switch items grouped by category, and a
 * set of boolean debug flags, each stored through a PersistentPrefs entry. addSwitch and addText
 * append items to a per-category list in menuItemsByCategory, so readers see categories in title
 * order and items in the order they were added. Storing text under the private-text key checks it
 * with isMatchedBy, and on a match sets isEnabled, whose change handler passes the new value to
 * every BooleanListener. Properties initialize top to bottom, so privateTextPref must be set up
 * before unlocked reads pwd.
 */
package com.zenrolio.foundation.android.debug

import android.annotation.SuppressLint
import android.app.Activity
import android.provider.Settings
import androidx.preference.Preference
import com.zenrolio.foundation.android.AndroidApplication
import prefs.PersistentPrefs
import security.KeyProvider
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale
import java.util.TreeMap

object DebugMenu {
    @JvmField
    val noCategory: MenuCategory = MenuCategory("_no_category_")
    @JvmField
    val adsCategory: MenuCategory = MenuCategory("Ads", collapsed = true)
    @JvmField
    val loggingCategory: MenuCategory = MenuCategory("Logging")
    @JvmField
    val localizationCategory: MenuCategory = MenuCategory("Localization")
    @JvmField
    val performanceCategory: MenuCategory = MenuCategory("Performance")
    @JvmField
    val remoteConfigCategory: MenuCategory = MenuCategory("Remote config")
    @JvmField
    val copyTokensCategory: MenuCategory = MenuCategory("Copy different tokens", collapsed = true)

    /**
     * Walked in list order by enabledPref's change handler, which passes each listener the new
     * enabled value.
     */
    private val listeners: MutableList<BooleanListener> = mutableListOf()
    /**
     * Sorted by MenuCategory.compareTo, which looks only at title, so two categories with the same
     * title but a different summary or collapsed flag share one entry, and the first one inserted
     * stays as the key.
     */
    val menuItemsByCategory: TreeMap<MenuCategory, MutableList<MenuItem>> = TreeMap()

    // Compared with KeyProvider.getKey(); also the XOR key of the stored password
    private val keyBytes: ByteArray = ByteArray(20)

    // Password bytes, XOR-ed with keyBytes
    private val pwdBytes: ByteArray = ByteArray(4)

    /**
     * Its default is whatever is already stored under the same key, or an empty string; each later
     * change runs isMatchedBy, and only a match changes isEnabled, setting it to true.
     */
    private val privateTextPref: PersistentPrefs<String> =
        object : PersistentPrefs<String>(
            key = "DEBUG_MENU_PRIVATE_TEXT",
            defaultValue = PersistentPrefs.preferences().getString("DEBUG_MENU_PRIVATE_TEXT", "") as String,
            doAfterChanged = { value ->
                if (isMatchedBy(value)) {
                    isEnabled = true
                }
            }
        ) {
        }

    /**
     * Evaluated once, when the object is first loaded: true if keyBytes equals the key from
     * KeyProvider or the stored private text matches the password; later writes to the private
     * text do not update it.
     */
    @JvmField
    val unlocked: Boolean = keyBytes.contentEquals(KeyProvider.getKey()) || isMatchedBy(pwd)

    private val enabledPref: PersistentPrefs<Boolean> = object : PersistentPrefs<Boolean>(
        "PREF_DEBUG_MENU_IS_ENABLED",
        PersistentPrefs.preferences().getBoolean("PREF_DEBUG_MENU_IS_ENABLED", false),
        { value ->
            listeners.forEach { it.onToggle(value) }
        }
    ) {
    }

    /**
     * Like the flags below, this defaults to the value already stored under its own key, or false,
     * and has no change handler.
     */
    private val eventsToastPref: PersistentPrefs<Boolean> =
        object : PersistentPrefs<Boolean>(
            key = "PREF_DEBUG_MENU_EVENTS_TOAST",
            defaultValue = PersistentPrefs.preferences().getBoolean("PREF_DEBUG_MENU_EVENTS_TOAST", false),
            doAfterChanged = null
        ) {
        }

    private val startupToastPref: PersistentPrefs<Boolean> =
        object : PersistentPrefs<Boolean>(
            key = "PREF_DEBUG_MENU_STARTUP_TOAST",
            defaultValue = PersistentPrefs.preferences().getBoolean("PREF_DEBUG_MENU_STARTUP_TOAST", false),
            doAfterChanged = null
        ) {
        }

    private val adsStackStartupToastPref: PersistentPrefs<Boolean> =
        object : PersistentPrefs<Boolean>(
            key = "PREF_DEBUG_MENU_STARTUP_ADS",
            defaultValue = PersistentPrefs.preferences().getBoolean("PREF_DEBUG_MENU_STARTUP_ADS", false),
            doAfterChanged = null
        ) {
        }

    private val testBannerAdsPref: PersistentPrefs<Boolean> =
        object : PersistentPrefs<Boolean>(
            key = "DEBUG_MENU_TEST_BANNER_ADS",
            defaultValue = PersistentPrefs.preferences().getBoolean("DEBUG_MENU_TEST_BANNER_ADS", false),
            doAfterChanged = null
        ) {
        }

    private val testInterstitialAdsPref: PersistentPrefs<Boolean> =
        object : PersistentPrefs<Boolean>(
            key = "DEBUG_MENU_TEST_INTERSTITIAL_ADS",
            defaultValue = PersistentPrefs.preferences().getBoolean("DEBUG_MENU_TEST_INTERSTITIAL_ADS", false),
            doAfterChanged = null
        ) {
        }

    private val testRewardedAdsPref: PersistentPrefs<Boolean> =
        object : PersistentPrefs<Boolean>(
            key = "DEBUG_MENU_TEST_REWARDED_ADS",
            defaultValue = PersistentPrefs.preferences().getBoolean("DEBUG_MENU_TEST_REWARDED_ADS", false),
            doAfterChanged = null
        ) {
        }

    private val testNativeAdsPref: PersistentPrefs<Boolean> =
        object : PersistentPrefs<Boolean>(
            key = "DEBUG_MENU_TEST_NATIVE_ADS",
            defaultValue = PersistentPrefs.preferences().getBoolean("DEBUG_MENU_TEST_NATIVE_ADS", false),
            doAfterChanged = null
        ) {
        }

    private val testAppOpenAdsPref: PersistentPrefs<Boolean> =
        object : PersistentPrefs<Boolean>(
            key = "DEBUG_MENU_TEST_APPOPEN_ADS",
            defaultValue = PersistentPrefs.preferences().getBoolean("DEBUG_MENU_TEST_APPOPEN_ADS", false),
            doAfterChanged = null
        ) {
        }

    /**
     * Creates the category's list on first use, then appends and returns a new switch; duplicates
     * are not checked, so adding the same title twice keeps two entries.
     */
    @JvmStatic
    fun addSwitch(
        category: MenuCategory,
        title: String,
        summary: String? = null,
        key: String,
        changeListener: ChangeListener? = null
    ): MenuItem {
        val menuItems = menuItemsByCategory.getOrPut(category) { mutableListOf() }
        val switchItem = MenuItem.Switch(
            title = title,
            summary = summary,
            key = key,
            changeListener = changeListener
        )
        menuItems += switchItem
        return switchItem
    }

    @JvmStatic
    fun addText(category: MenuCategory, title: String): MenuItem =
        addText(category, title, null, null)

    @JvmStatic
    fun addText(
        category: MenuCategory,
        title: String,
        summary: String? = null,
        clickListener: ClickListener? = null
    ): MenuItem {
        val menuItems = menuItemsByCategory.getOrPut(category) { mutableListOf() }
        val textItem = MenuItem.Text(
            title = title,
            summary = summary,
            clickListener = clickListener
        )
        menuItems += textItem
        return textItem
    }

    /**
     * Each flag reads and writes through its own PersistentPrefs object, passing this object and
     * the property reference in the shape of Kotlin delegate getValue and setValue calls.
     */
    @JvmStatic
    var isAdsStackStartupToastEnabled: Boolean
        get() = adsStackStartupToastPref.getValue(this, this::isAdsStackStartupToastEnabled)
        set(value) {
            adsStackStartupToastPref.setValue(this, this::isAdsStackStartupToastEnabled, value)
        }

    @JvmStatic
    var isEnabled: Boolean
        get() = enabledPref.getValue(this, this::isEnabled)
        set(value) {
            enabledPref.setValue(this, this::isEnabled, value)
        }

    @JvmStatic
    var isEventsToastEnabled: Boolean
        get() = eventsToastPref.getValue(this, this::isEventsToastEnabled)
        set(value) {
            eventsToastPref.setValue(this, this::isEventsToastEnabled, value)
        }

    @JvmStatic
    var isStartupToastEnabled: Boolean
        get() = startupToastPref.getValue(this, this::isStartupToastEnabled)
        set(value) {
            startupToastPref.setValue(this, this::isStartupToastEnabled, value)
        }

    @JvmStatic
    var isTestAppOpenAds: Boolean
        get() = testAppOpenAdsPref.getValue(this, this::isTestAppOpenAds)
        set(value) {
            testAppOpenAdsPref.setValue(this, this::isTestAppOpenAds, value)
        }

    @JvmStatic
    var isTestBannerAds: Boolean
        get() = testBannerAdsPref.getValue(this, this::isTestBannerAds)
        set(value) {
            testBannerAdsPref.setValue(this, this::isTestBannerAds, value)
        }

    @JvmStatic
    var isTestInterstitialAds: Boolean
        get() = testInterstitialAdsPref.getValue(this, this::isTestInterstitialAds)
        set(value) {
            testInterstitialAdsPref.setValue(this, this::isTestInterstitialAds, value)
        }

    @JvmStatic
    var isTestNativeAds: Boolean
        get() = testNativeAdsPref.getValue(this, this::isTestNativeAds)
        set(value) {
            testNativeAdsPref.setValue(this, this::isTestNativeAds, value)
        }

    @JvmStatic
    var isTestRewardedAds: Boolean
        get() = testRewardedAdsPref.getValue(this, this::isTestRewardedAds)
        set(value) {
            testRewardedAdsPref.setValue(this, this::isTestRewardedAds, value)
        }

    val pwd: String
        get() = privateTextPref.getValue(this, this::pwd)

    // True when each char of text, XOR-ed with keyBytes, gives pwdBytes
    private fun isMatchedBy(text: String): Boolean {
        // The length must equal the password length first, which also keeps text[i] and
        // keyBytes[i] in range in the loop; for example, a three-character text against four
        // password bytes returns false at once.
        if (text.length != pwdBytes.size) {
            return false
        }
        for (i in pwdBytes.indices) {
            // Only the low 8 bits of each char take part: a char with code 0x141 becomes byte 0x41
            // before the XOR, so it compares the same as 'A'.
            if ((text[i].code.toByte().toInt() xor keyBytes[i].toInt()).toByte() != pwdBytes[i]) {
                return false
            }
        }
        return true
    }

    // Uppercase hex MD5 of the device's ANDROID_ID
    @SuppressLint("HardwareIds")
    fun getHashedDeviceId(): String {
        // Reads ANDROID_ID through the application's content resolver, so AndroidApplication must
        // already have an instance.
        val androidId = Settings.Secure.getString(
            AndroidApplication.getInstance().contentResolver,
            "android_id"
        )
        val md5Digest = MessageDigest.getInstance("MD5")
        val hashBytes = md5Digest.digest(androidId.toByteArray(Charset.forName("UTF-8")))
        val result = StringBuilder()
        for (byteValue in hashBytes) {
            // OR-ing in 256 forces a three-digit hex string, so dropping the first digit keeps a
            // leading zero: byte 5 gives 0x105, "105", then "05"; byte -1 masks to 255, gives
            // 0x1FF, then "ff".
            val hexSubstring = Integer.toHexString(byteValue.toInt() and 255 or 256)
                .substring(1, 3)
            result.append(hexSubstring)
        }
        // Sixteen digest bytes give 32 hex characters, uppercased with the device's default
        // locale.
        return result.toString().uppercase(Locale.getDefault())
    }

    interface BooleanListener {
        fun onToggle(value: Boolean)
    }

    /**
     * A fun interface, so Kotlin callers can pass a lambda; it receives the host activity and the
     * new value typed as Any.
     */
    fun interface ChangeListener {
        fun onChange(activity: Activity, value: Any)
    }

    /**
     * Receives the host activity and the Preference that was clicked.
     */
    fun interface ClickListener {
        fun onClick(activity: Activity, preference: Preference)
    }

    data class MenuCategory(
        val title: String,
        val summary: String? = null,
        val collapsed: Boolean = false
    ) : Comparable<MenuCategory> {
        /**
         * Ordering uses title alone, while data-class equality also compares summary and
         * collapsed; with the categories above, "Ads" sorts first, "Localization" comes before
         * "Logging" because 'c' precedes 'g', and "_no_category_" sorts last because '_' comes
         * after every uppercase letter.
         */
        override fun compareTo(other: MenuCategory) = title.compareTo(other.title)
    }
}
