/*
 * Connects the mobile ads SDK to the app's provider registry. configure registers three
 * ProviderInitializer objects and then adds debug menu entries. The first, registered with flag
 * false, filters the SDK's ad activity from the unwanted start activity detector and maps the
 * banner configuration to its factory, view class and package namespaces. The second, registered
 * with flag true, times a codec list query and logs the result. The third runs
 * MobileAds.initialize and suspends until the completion callback; its flag comes from the boolean
 * admob_async manifest metadata.
 */
package com.zenrolio.foundation.advertising.admob

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaCodecList
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zenrolio.foundation.advertising.admob.configuration.AdMobBannerAdUnitConfiguration
import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.UnwantedStartActivityDetector
import com.zenrolio.foundation.android.advertising.provider.AdProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry
import com.zenrolio.foundation.android.debug.DebugMenu
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import runtime.RuntimeEnvironment
import app.events.EventParameter
import app.events.NamedEvent
import app.platform.AndroidPreferences
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.LoggerFactory

/**
 * Has no state of its own besides the companion key; all registration goes through the
 * ProviderRegistry and DebugMenu singletons.
 */
@Suppress("unused")
class AdMobProviderInitializer : AdProviderInitializer() {

    /**
     * When the menu is locked this returns before adding entries, and it also skips reapplying the
     * saved test-mode setting at the end.
     */
    private fun addDebugMenu() {
        if (!DebugMenu.unlocked) {
            return
        }
        val copyTokensCategory = DebugMenu.copyTokensCategory
        DebugMenu.addText(
            copyTokensCategory,
            "Copy Advertising ID",
            "Click to get Google Advertising ID and copy it to clipboard!"
        ) { context, _ ->
            @SuppressLint("StaticFieldLeak")
            val task = object : AsyncTask<Void, Void, Void>() {

                var info: AdvertisingIdClient.Info? = null

                // The advertising ID lookup blocks and must not run on the main thread, so it runs
                // here and stores its result in info for onPostExecute.
                override fun doInBackground(vararg params: Void): Void? {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    return null
                }

                // Runs on the main thread after doInBackground and reads the info field that
                // doInBackground filled in.
                override fun onPostExecute(v: Void?) {
                    val application = AndroidApplication.getInstance()
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post {
                        Toast.makeText(application, "Advertising ID copied to clipboard!", Toast.LENGTH_SHORT).show()
                    }
                    val clipboard =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("Advertising ID", info!!.id))
                    if (RuntimeEnvironment.getInstance().isDebugMode()) {
                        println("Advertising ID: ${info!!.id}")
                    }
                }
            }
            task.execute()
        }

        val adsCategory = DebugMenu.adsCategory

        DebugMenu.addText(
            adsCategory,
            "Ad inspector",
            "Only works when test mode is enabled, also you need to run at least one Ad request"
        ) { context, _ ->
            MobileAds.openAdInspector(context) { error ->
                println("Error in AdInspector - $error")
            }
        }

        // The listener applies only Boolean values. The same key is read back from
        // AndroidPreferences below so the saved state is applied on startup.
        DebugMenu.addSwitch(
            adsCategory,
            "Enable test mode",
            "Should be enabled to run Ad inspector",
            TEST_MODE_SETTING_KEY
        , object : DebugMenu.ChangeListener { override fun onChange(activity: Activity, newValue: Any) {
            if (newValue is Boolean) {
                enableTestMode(newValue)
            }
        } })

        // Reapplies the stored switch state on each configure, defaulting to off when nothing is
        // stored.
        val prefs = AndroidPreferences()
        val enabled = prefs.getBoolean(TEST_MODE_SETTING_KEY, false)
        enableTestMode(enabled)
    }

    private fun enableTestMode(enabled: Boolean) {
        // Disabling passes null rather than an empty list; enabling lists only this device's
        // hashed id.
        val deviceIds = if (enabled) listOf(DebugMenu.getHashedDeviceId()) else null
        // Starts from the current global configuration through its builder, so other request
        // settings are kept and only the test device ids change.
        val requestConfiguration = MobileAds.getRequestConfiguration()
            .toBuilder()
            .setTestDeviceIds(deviceIds)
            .build()
        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    override fun configure(context: Context) {
        ProviderRegistry.registerInitializer(false, object : ProviderInitializer {
            override suspend fun initialize(activity: Activity) {
                // Filter AdMob's AdActivity in the unwanted start activity detector
                UnwantedStartActivityDetector.getInstance().addFilter { intent ->
                    "com.google.android.gms.ads.AdActivity" == intent.component?.className
                }
                // Registering AdMob ad providers
                ProviderRegistry.registerProvider(
                    AdMobBannerAdUnitConfiguration::class.java,
                    AdMobAdUnitFactory::class.java
                )
                // Links the banner configuration to AdView and to the SDK package namespaces,
                // alongside the factory registered just above.
                ProviderRegistry.registerViewMapping(
                    AdMobBannerAdUnitConfiguration::class.java, AdView::class.java
                )
                ProviderRegistry.registerNamespaces(
                    AdMobBannerAdUnitConfiguration::class.java,
                    "com.google.ads", "com.google.android.gms", "com.google.android.gms.ads"
                )
            }
        })

        ProviderRegistry.registerInitializer(true, object : ProviderInitializer {
            override suspend fun initialize(activity: Activity) {
                val timeStart = System.currentTimeMillis()
                // Only the duration of this call is used and the codec count is discarded. For
                // example, a start of 1000 ms and an end of 1042 ms logs a time of 42.
                MediaCodecList.getCodecCount()
                val time = System.currentTimeMillis() - timeStart
                RuntimeEnvironment.getInstance().getLogger().logEvent(
                    NamedEvent(
                        "AdMobCodecsInitialize",
                        EventParameter.ofLong("time", time)))
            }
        })

        val metadata = getManifestMetadata(context)
        // Defaults to false when the metadata entry is absent. The value becomes the flag for the
        // SDK initializer below.
        val isAdMobInitializationAsynchronous =
            metadata.getBoolean(context.getString(R.string.admob_async), false)

        ProviderRegistry.registerInitializer(
            isAdMobInitializationAsynchronous,
            object : ProviderInitializer {
                override suspend fun initialize(activity: Activity) {
                    // initialize returns only after the SDK's completion callback resumes this
                    // continuation, so callers awaiting it see the SDK already initialized and
                    // muted.
                    suspendCancellableCoroutine<Unit> {
                        val timeStart = System.currentTimeMillis()
                        MobileAds.initialize(activity.applicationContext, object : OnInitializationCompleteListener {
                            override fun onInitializationComplete(initializationStatus: InitializationStatus) {
                                // Muting happens inside the callback, after initialization and
                                // before the continuation is resumed.
                                MobileAds.setAppMuted(true)
                                if (RuntimeEnvironment.getInstance().isDebugMode()) {
                                    val statusMap = initializationStatus.adapterStatusMap
                                    val logger = LoggerFactory.getLogger("AdMobAdProvider")
                                    for (adapterClass in statusMap.keys) {
                                        val adapterStatus = statusMap[adapterClass]
                                        // Typed as Any so that a missing status logs the text
                                        // unknown instead of true or false.
                                        val stateIsReady: Any = if (adapterStatus != null) {
                                            adapterStatus.initializationState == AdapterStatus.State.READY
                                        } else {
                                            "unknown"
                                        }
                                        val description = adapterStatus?.description ?: "unknown"
                                        logger.i("$adapterClass status = $stateIsReady, description = $description")
                                    }
                                }
                                // Covers the time from just before MobileAds.initialize until this
                                // callback; both a formatted range and the raw milliseconds are
                                // logged.
                                val time = System.currentTimeMillis() - timeStart
                                RuntimeEnvironment.getInstance().getLogger().logEvent(
                                    NamedEvent(
                                        "AdMobAdsInitialize",
                                        EventParameter.ofString(
                                            "timeRange",
                                            ProviderRegistry.formatTimeRange(time)),
                                        EventParameter.ofLong("time", time)))

                                // Skips resuming if the continuation is already completed or
                                // cancelled, since resuming a completed continuation a second time
                                // throws.
                                if (!it.isCompleted) {
                                    it.resume(Unit)
                                }
                            }
                        })
                    }
                }
            })

        // The three initializers are only registered above, not run, so the debug menu is set up
        // regardless of when they execute.
        addDebugMenu()
    }

    companion object {

        /**
         * Preference key shared by the debug switch and the startup read in addDebugMenu.
         */
        private const val TEST_MODE_SETTING_KEY = "DEBUG_ADMOB_TEST_MODE"

    }
}
