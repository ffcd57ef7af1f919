package com.zenrolio.foundation.advertising.admob.adapter.inmobi

import ads.AdSize
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration
import com.zenrolio.foundation.advertising.configuration.AdUnitOptions
import com.zenrolio.foundation.advertising.configuration.AdUnitProvider

/**
 * Banner configuration for the InMobi provider; the id and size are fixed per instance and carried
 * over unchanged on reconfiguration.
 */
@AdUnitProvider(name = "InMobi")
public class InMobiBannerAdUnitConfiguration(
    private val app: String,
    private val adSizeDp: AdSize,
    options: AdUnitOptions = AdUnitOptions.Default
) : AdUnitConfiguration(app, options) {
    public override fun getId(): String = "InMobi"
    
    public override fun getActualAdSize(): AdSize = adSizeDp
    
    /**
     * Returns a fresh instance with the same app and size, with only the options rebuilt from the
     * show rate and soft timeout.
     */
    public override fun reconfigureWithShowRate(showRate: Float, softTimeoutSeconds: Int): AdUnitConfiguration {
        return InMobiBannerAdUnitConfiguration(
            app = app,
            adSizeDp = adSizeDp,
            options = reconfigureWithOptions(showRate, softTimeoutSeconds)
        )
    }
}
