/*
 * Describes an AppLovin banner ad unit built from an ad unit id and a size class. The size class
 * selects one of two fixed sizes rather than carrying a size of its own.
 */
package com.zenrolio.foundation.advertising.admob.adapter.applovin

import com.zenrolio.foundation.advertising.configuration.AdSizeClass
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration
import com.zenrolio.foundation.advertising.configuration.AdUnitOptions
import com.zenrolio.foundation.advertising.configuration.AdUnitProvider
import layout.AdSize

@AdUnitProvider(name = "AppLovin")
class AppLovinBannerAdUnitConfiguration @JvmOverloads constructor(
    adUnitId: String?,
    private val adSizeClass: AdSizeClass,
    options: AdUnitOptions = AdUnitOptions.Default
) : AdUnitConfiguration(adUnitId, options) {

    override val id: String
        get() = "AppLovin"

    override val actualAdSize: AdSize
        get() = if (adSizeClass == AdSizeClass.BANNER) {
            AdUnitConfiguration.ADSIZE_320x50
        } else {
            AdUnitConfiguration.ADSIZE_728x90
        }

    /**
     * Rebuilds with the same ad unit id and size class; only the options carry the new show rate
     * and soft timeout.
     */
    override fun reconfigureWithShowRate(showRate: Float, softTimeoutSeconds: Int): AdUnitConfiguration {
        return AppLovinBannerAdUnitConfiguration(
            adUnitId, adSizeClass,
            reconfigureWithOptions(showRate, softTimeoutSeconds)
        )
    }

}
