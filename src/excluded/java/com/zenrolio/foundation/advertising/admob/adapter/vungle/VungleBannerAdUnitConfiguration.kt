package com.zenrolio.foundation.advertising.admob.adapter.vungle

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration
import com.zenrolio.foundation.advertising.configuration.AdUnitOptions
import com.zenrolio.foundation.advertising.configuration.AdUnitProvider
import ads.AdSize

@Suppress("FunctionName")
@AdUnitProvider(name = "Vungle")
public class VungleBannerAdUnitConfiguration(
    private val app: String,
    private val adSizeDp: AdSize,
    options: AdUnitOptions = AdUnitOptions.Default,
) : AdUnitConfiguration(app, options) {
    /**
     * Fixed provider id matching the name given in the AdUnitProvider annotation.
     */
    public override fun getId(): String = "Vungle"

    public override fun getActualAdSize(): AdSize = adSizeDp

    /**
     * Builds a fresh configuration with the same app and size and options rebuilt from the show
     * rate and soft timeout; this instance is left unchanged.
     */
    override fun reconfigureWithShowRate(showRate: Float, softTimeoutSeconds: Int): AdUnitConfiguration =
        VungleBannerAdUnitConfiguration(app, adSizeDp, reconfigureWithOptions(showRate, softTimeoutSeconds))
}
