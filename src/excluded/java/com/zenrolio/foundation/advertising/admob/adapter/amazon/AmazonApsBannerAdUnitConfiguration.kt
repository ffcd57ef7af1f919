/*
 * Describes an AmazonAps banner ad unit whose reported size is exactly the size passed in.
 * Changing the show rate builds a fresh instance that keeps the same app string and size and
 * carries only new options.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration
import com.zenrolio.foundation.advertising.configuration.AdUnitOptions
import com.zenrolio.foundation.advertising.configuration.AdUnitProvider
import layout.AdSize

@AdUnitProvider(name = "AmazonAps")
class AmazonApsBannerAdUnitConfiguration(
    private val app: String,
    private val adSizeDp: AdSize,
    options: AdUnitOptions = AdUnitOptions.Default
) : AdUnitConfiguration(app, options) {

    override val id: String
        get() = "AmazonAps"

    override val actualAdSize: AdSize
        get() = adSizeDp

    override fun reconfigureWithShowRate(
        showRate: Float,
        softTimeoutSeconds: Int
    ): AdUnitConfiguration {
        // Returns a new object instead of changing this one, so anyone still holding the old
        // configuration keeps its previous options.
        return AmazonApsBannerAdUnitConfiguration(
            app = app,
            adSizeDp = adSizeDp,
            options = reconfigureWithOptions(showRate, softTimeoutSeconds),
        )
    }
}
