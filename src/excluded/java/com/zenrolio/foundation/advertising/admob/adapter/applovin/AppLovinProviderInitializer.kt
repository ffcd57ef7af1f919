/*
 * Connects AppLovin to the provider registry in two stages. The registered initializer, when the
 * registry runs it, adds a start-guard filter and maps AppLovin's package namespaces to the
 * AppLovin banner configuration type. The filter admits AppLovin's fullscreen activity or any
 * activity started from inside AppLovin's click-tracking methods. A separate listener waits until
 * provider initialization has finished, then mutes the AppLovin SDK and adjusts its logging. Those
 * settings are therefore applied only after the registry reports that initialization is over.
 */
package com.zenrolio.foundation.advertising.admob.adapter.applovin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.applovin.sdk.AppLovinSdk
import com.zenrolio.foundation.android.ActivityStartFilter
import com.zenrolio.foundation.android.ActivityStartGuard
import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.advertising.provider.AdProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry
import diagnostics.StackTraces
import runtime.RuntimeEnvironment

class AppLovinProviderInitializer : AdProviderInitializer() {

    override fun configure(context: Context) {
        ProviderRegistry.registerInitializer(false, object : ProviderInitializer {
            override suspend fun initialize(activity: Activity) {
                ActivityStartGuard.getInstance()
                    .addFilter(object : ActivityStartFilter {
                        override fun shouldAllow(intent: Intent): Boolean {
                            // A null component gives a null class name, which fails this check and
                            // falls through to the stack inspection.
                            if (intent.component?.className == "com.applovin.adview.AppLovinFullscreenActivity") {
                                return true
                            }

                            // Allow activities launched from AppLovin's click handling
                            val stackTrace = Thread.currentThread().stackTrace
                            // The stack is captured once and searched for either click method. A
                            // start is therefore allowed only when it runs on this thread beneath
                            // trackAndLaunchClick or trackAndLaunchVideoClick at the moment of the
                            // check.
                            return StackTraces.containsMethod(
                                stackTrace, "com.applovin.impl.sdk.AppLovinAdServiceImpl",
                                "trackAndLaunchClick"
                            ) || StackTraces.containsMethod(
                                stackTrace, "com.applovin.impl.sdk.AppLovinAdServiceImpl",
                                "trackAndLaunchVideoClick"
                            )
                        }
                    })

                val appLovinNamespaces = arrayOf(
                    "com.iab.omid.library.applovin",
                    "com.applovin.mediation",
                    "com.applovin.mediation.ads",
                    "com.applovin.sdk",
                    "com.applovin.adview"
                )
                ProviderRegistry.registerNamespaces(
                    configurationType = AppLovinBannerAdUnitConfiguration::class.java,
                    namespaces = appLovinNamespaces
                )
            }
        })

        ProviderRegistry.addInitializationListener(object : ProviderRegistry.InitializationListener {
            override fun onInitializationFinished() {
                // The callback receives no activity, so the SDK is looked up through the
                // application instance.
                val sdk = AppLovinSdk.getInstance(AndroidApplication.getInstance())
                // If the SDK has not finished initializing, no setting is touched.
                if (sdk.isInitialized) {
                    sdk.settings.isMuted = true
                    // Sound is muted in every mode, but verbose logging is switched off only
                    // outside debug mode; in debug mode the existing logging setting is kept.
                    if (!RuntimeEnvironment.getInstance().isDebugMode()) {
                        sdk.settings.setVerboseLogging(false)
                    }
                }
            }
        })
    }
}
