/*
 * Sets up InMobi the same way: configure only registers a step, and initialize maps the InMobi
 * banner configuration to the com.inmobi prefix and adds an intent filter.
 */
package com.zenrolio.foundation.advertising.admob.adapter.inmobi

import android.app.Activity
import android.content.Context
import com.zenrolio.foundation.android.ActivityIntentFilter
import com.zenrolio.foundation.android.advertising.provider.AdProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry

public class InMobiProviderInitializer : AdProviderInitializer() {
    public override fun configure(context: Context) {
        ProviderRegistry.registerInitializer(major = false, initializer = object : ProviderInitializer {
            public override suspend fun initialize(activity: Activity) {
                ProviderRegistry.registerNamespaces(adUnitConfiguration = InMobiBannerAdUnitConfiguration::class.java, namespacePrefixes = arrayOf<String>("com.inmobi"))
                // This predicate needs an exact class-name match rather than a substring. The
                // literal sits on the left, so a null component or class name simply compares
                // unequal.
                ActivityIntentFilter.getInstance().addFilter {
                    "com.inmobi.ads.rendering.InMobiAdActivity" == it.component?.className
                }
            }
        })
    }
}
