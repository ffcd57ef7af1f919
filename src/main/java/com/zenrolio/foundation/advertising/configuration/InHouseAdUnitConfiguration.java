/*
 * Configuration for in-house ads. It uses a fixed placeholder unit id and reports the size it was
 * given as its actual size. Like every configuration, it needs a registered factory before
 * construction.
 */
package com.zenrolio.foundation.advertising.configuration;

import geometry.AdSizeF;

/**
 * The required display time equals the 15-second default soft timeout.
 */
@AdUnitProvider(name = "InHouse", requiredDisplayTime = AdUnitConfiguration.DEFAULT_SOFT_TIMEOUT_SECONDS)
public class InHouseAdUnitConfiguration extends AdUnitConfiguration {
    public static final AdUnitOptions Default = new AdUnitOptions("InHouse");

    private AdSizeF adSize;

    public InHouseAdUnitConfiguration(AdSizeF adSize) {
        this(adSize, Default);
    }

    public InHouseAdUnitConfiguration(AdSizeF adSize, AdUnitOptions options) {
        super("(empty)", options);
        this.adSize = adSize;
    }

    @Override
    public AdSizeF getActualAdSize() {
        return adSize;
    }

    @Override
    public String getId() {
        return "InHouse";
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds) {
        // The copy keeps the same size and settings name and changes only the show rate and
        // timeout.
        return new InHouseAdUnitConfiguration(adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
    }
}
