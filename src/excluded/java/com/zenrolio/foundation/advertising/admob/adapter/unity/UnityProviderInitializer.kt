/*
 * Registers a Unity initializer with the provider registry when configured. When that initializer
 * runs for an activity, it adds an intent filter for Unity ad-unit activities. It then ties the
 * Unity SDK namespaces to the Unity banner configuration class.
 */
package com.zenrolio.foundation.advertising.admob.adapter.unity

import android.app.Activity
import android.content.Context
import com.zenrolio.foundation.android.IntentFilterRegistry
import com.zenrolio.foundation.android.advertising.provider.AdProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry

internal class UnityProviderInitializer : AdProviderInitializer() {

    override fun configure(context: Context) {
        ProviderRegistry.registerInitializer(false, object : ProviderInitializer {
            override suspend fun initialize(activity: Activity) {
                // The check uses contains, so any class name with that package text matches. A
                // null component or class name gives false.
                IntentFilterRegistry.getInstance().addFilter { intent ->
                    intent.component?.className?.contains("com.unity3d.services.ads.adunit") == true
                }

                ProviderRegistry.registerNamespaces(
                    UnityBannerAdUnitConfiguration::class.java,
                    "com.unity3d.ads",
                    "com.unity3d.services",
                )
            }
        })
    }
}
