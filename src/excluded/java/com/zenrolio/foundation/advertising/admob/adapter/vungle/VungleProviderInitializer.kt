/*
 * Registers a Vungle initializer with the provider registry when configured. When that initializer
 * runs for an activity, it adds an intent filter for the Vungle ad activity. It then ties the
 * Vungle and its measurement-library namespaces to the Vungle banner configuration class.
 */
package com.zenrolio.foundation.advertising.admob.adapter.vungle

import android.app.Activity
import android.content.Context
import com.zenrolio.foundation.android.IntentFilterRegistry
import com.zenrolio.foundation.android.advertising.provider.AdProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry

internal class VungleProviderInitializer : AdProviderInitializer() {
    override fun configure(context: Context) {
        ProviderRegistry.registerInitializer(false, object : ProviderInitializer {
            override suspend fun initialize(activity: Activity) {
                // This is an exact class-name match, so only that one activity is caught. A null
                // component gives no match.
                IntentFilterRegistry.getInstance().addFilter { intent ->
                    intent.component?.className == "com.vungle.ads.internal.ui.VungleActivity"
                }

                ProviderRegistry.registerNamespaces(
                    VungleBannerAdUnitConfiguration::class.java,
                    "com.vungle.ads",
                    "com.iab.omid.library.vungle",
                )
            }
        })
    }
}
