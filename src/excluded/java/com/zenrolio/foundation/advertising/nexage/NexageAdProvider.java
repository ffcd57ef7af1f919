/*
 * Registers the Nexage banner configuration type in two places: AdUnitConfiguration maps it to
 * NexageAdUnitFactory, and a_2.a pairs it with NexageAdWrapper. Only the banner type is registered
 * here.
 */
package com.zenrolio.foundation.advertising.nexage;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.android.a.c.a_2;

public final class NexageAdProvider {
    public static void register()
    {
        AdUnitConfiguration.registerProvider(NexageBannerAdUnitConfiguration.class,
                NexageAdUnitFactory.class);

        a_2.a(
                NexageBannerAdUnitConfiguration.class,
                NexageAdWrapper.class);

        // No interstitial support.
    }
}
