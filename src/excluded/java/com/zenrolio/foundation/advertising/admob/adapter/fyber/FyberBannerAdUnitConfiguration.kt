/*
 * Describes a Fyber banner ad unit with a fixed id and the size given at construction.
 * Reconfiguring builds a new instance and carries the app and size over.
 */
package com.zenrolio.foundation.advertising.admob.adapter.fyber

import ads.AdSize
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration
import com.zenrolio.foundation.advertising.configuration.AdUnitOptions
import com.zenrolio.foundation.advertising.configuration.AdUnitProvider

@AdUnitProvider(name = "Fyber")
public class FyberBannerAdUnitConfiguration(
    private val app: String,
    private val adSizeDp: AdSize,
    options: AdUnitOptions = AdUnitOptions.Default
) : AdUnitConfiguration(app, options) {
    public override fun getId(): String = "Fyber"
    
    public override fun getActualAdSize(): AdSize = adSizeDp
    
    /**
     * Passes the show rate and soft timeout to the inherited reconfigureWithOptions to build the
     * new instance's options. This object is left unchanged.
     */
    public override fun reconfigureWithShowRate(showRate: Float, softTimeoutSeconds: Int): AdUnitConfiguration {
        return FyberBannerAdUnitConfiguration(
            app = app,
            adSizeDp = adSizeDp,
            options = reconfigureWithOptions(showRate, softTimeoutSeconds)
        )
    }
}
