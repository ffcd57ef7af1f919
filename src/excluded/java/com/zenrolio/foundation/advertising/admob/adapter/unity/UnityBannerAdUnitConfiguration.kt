package com.zenrolio.foundation.advertising.admob.adapter.unity

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration
import com.zenrolio.foundation.advertising.configuration.AdUnitOptions
import com.zenrolio.foundation.advertising.configuration.AdUnitProvider
import ads.AdSize

@Suppress("FunctionName")
@AdUnitProvider(name = "Unity")
public class UnityBannerAdUnitConfiguration(
    private val app: String,
    private val adSizeDp: AdSize,
    options: AdUnitOptions = AdUnitOptions.Default,
) : AdUnitConfiguration(app, options) {

    /**
     * Fixed provider id matching the name given in the AdUnitProvider annotation.
     */
    public override fun getId(): String = "Unity"

    public override fun getActualAdSize(): AdSize = adSizeDp

    /**
     * Returns a new configuration rather than changing this one, keeping the same app and size and
     * only swapping in options rebuilt from the show rate and soft timeout.
     */
    override fun reconfigureWithShowRate(showRate: Float, softTimeoutSeconds: Int): AdUnitConfiguration =
        UnityBannerAdUnitConfiguration(
            app, adSizeDp,
            reconfigureWithOptions(showRate, softTimeoutSeconds)
        )
}
