/*
 * Registers a deferred Fyber setup step with the provider registry when configure runs, and the
 * step itself runs only when the registry later calls initialize with an activity. At that point
 * it ties the Fyber banner configuration class to two package prefixes and adds an intent filter
 * for Fyber activities.
 */
package com.zenrolio.foundation.advertising.admob.adapter.fyber

import android.app.Activity
import android.content.Context
import com.zenrolio.foundation.android.ActivityIntentFilter
import com.zenrolio.foundation.android.advertising.provider.AdProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry

public class FyberProviderInitializer : AdProviderInitializer() {
    public override fun configure(context: Context) {
        ProviderRegistry.registerInitializer(major = false, initializer = object : ProviderInitializer {
            public override suspend fun initialize(activity: Activity) {
                ProviderRegistry.registerNamespaces(adUnitConfiguration = FyberBannerAdUnitConfiguration::class.java, namespacePrefixes = arrayOf<String>("com.fyber.inneractive.sdk", "com.fyber.marketplace.fairbid"))
                ActivityIntentFilter.getInstance().addFilter {
                    // True when the target component's class name contains the activities package;
                    // a null component or class name gives false through the == true comparison.
                    it.component?.className?.contains("com.fyber.inneractive.sdk.activities") == true
                }
            }
        })
    }
}
