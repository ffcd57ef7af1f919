package com.zenrolio.foundation.android

import android.content.Context
import settings.SettingsStore

/**
 * How often and since when the app has been started; the count is kept in the settings store and
 * read anew on each access.
 */
class LaunchStats(private val context: Context, private val store: SettingsStore) {

    val launchCount: Int
        get() = store.getInt(KEY_LAUNCH_COUNT, 0)

    val installTime: Long
        get() = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime

    /**
     * True on the first launch after the install.
     */
    val installed: Boolean
        get() = launchCount <= 1

    /**
     * Call once per launch. installed stays true while the count is 0 or 1, that is, before and
     * just after the first record.
     */
    fun recordLaunch() {
        store.putInt(KEY_LAUNCH_COUNT, launchCount + 1)
    }

    private companion object {
        const val KEY_LAUNCH_COUNT = "LAUNCH_COUNT"
    }
}
