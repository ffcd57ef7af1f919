/*
 * Hooks Amazon APS into the shared provider registry. configure only registers an initializer;
 * when the registry later runs that initializer, it lets Amazon's interstitial activity past the
 * start guard and ties Amazon's package namespaces to the Amazon banner configuration type. A
 * separate static switch turns on Amazon test ads and logging, and only in debug mode.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon

import android.app.Activity
import android.content.Context
import com.amazon.device.ads.AdRegistration
import com.zenrolio.foundation.android.ActivityStartGuard
import com.zenrolio.foundation.android.advertising.provider.AdProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry
import runtime.RuntimeEnvironment

class AmazonApsProviderInitializer : AdProviderInitializer() {
    override fun configure(context: Context) {
        ProviderRegistry.registerInitializer(false, object : ProviderInitializer {
            override suspend fun initialize(activity: Activity) {
                // The filter matches on the exact class name. An intent without a component yields
                // null, which never equals the string, so this filter does not let it through.
                ActivityStartGuard.getInstance().addFilter {
                    "com.amazon.device.ads.DTBInterstitialActivity" == it.component?.className
                }
                val amazonNamespaces = arrayOf(
                    "com.amazon.device.ads",
                    "com.amazon.aps.shared"
                )
                ProviderRegistry.registerNamespaces(
                    configurationType = AmazonApsBannerAdUnitConfiguration::class.java,
                    namespaces = amazonNamespaces
                )
            }
        })
    }

    companion object {
        @JvmStatic
        fun enableTesting() {
            // Outside debug mode this call does nothing, so release code can call it without
            // changing testing or logging.
            if (RuntimeEnvironment.getInstance().isDebugMode()) {
                AdRegistration.enableTesting(true)
                AdRegistration.enableLogging(true)
            }
        }
    }
}
