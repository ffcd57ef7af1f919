/*
 * Registers an initializer for the Facebook Audience Network provider. When the registry runs it,
 * the initializer lets the Audience Network activity past the start guard and ties the single
 * com.facebook.ads namespace to the Facebook banner configuration type.
 */
package com.zenrolio.foundation.advertising.admob.adapter.facebook

import android.app.Activity
import android.content.Context
import com.zenrolio.foundation.android.ActivityStartGuard
import com.zenrolio.foundation.android.advertising.provider.AdProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry

class FacebookProviderInitializer : AdProviderInitializer() {
    override fun configure(context: Context) {
        ProviderRegistry.registerInitializer(false, object : ProviderInitializer {
            override suspend fun initialize(activity: Activity) {
                // Only an intent whose component class is exactly this name matches, and an intent
                // without a component never does.
                ActivityStartGuard.getInstance().addFilter {
                    "com.facebook.ads.AudienceNetworkActivity" == it.component?.className
                }
                val facebookNamespaces = arrayOf("com.facebook.ads")
                ProviderRegistry.registerNamespaces(
                    configurationType = FacebookBannerAdUnitConfiguration::class.java,
                    namespaces = facebookNamespaces
                )
            }
        })
    }
}
