package com.zenrolio.foundation.advertising.admob.adapter.ironsource

import ads.AdSize
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration
import com.zenrolio.foundation.advertising.configuration.AdUnitOptions
import com.zenrolio.foundation.advertising.configuration.AdUnitProvider

/**
 * Banner configuration for the IronSource provider; the id and size are fixed per instance and
 * carried over unchanged on reconfiguration.
 */
@AdUnitProvider(name = "IronSource")
public class IronSourceBannerAdUnitConfiguration(
    private val app: String,
    private val adSizeDp: AdSize,
    options: AdUnitOptions = AdUnitOptions.Default
) : AdUnitConfiguration(app, options) {
    public override fun getId(): String = "IronSource"
    
    public override fun getActualAdSize(): AdSize = adSizeDp
    
    /**
     * Returns a fresh instance with the same app and size, with only the options rebuilt from the
     * show rate and soft timeout.
     */
    public override fun reconfigureWithShowRate(showRate: Float, softTimeoutSeconds: Int): AdUnitConfiguration {
        return IronSourceBannerAdUnitConfiguration(
            app = app,
            adSizeDp = adSizeDp,
            options = reconfigureWithOptions(showRate, softTimeoutSeconds)
        )
    }
}
