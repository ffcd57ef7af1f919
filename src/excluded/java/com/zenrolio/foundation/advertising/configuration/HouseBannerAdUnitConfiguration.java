/*
 * Configures a HouseBanner ad unit that needs only an id and options. Its label is fixed, and each
 * size request returns a fresh r(455, 55). reconfigureWithShowRate keeps the id and swaps in
 * rebuilt show-rate and timeout options.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.j.r;

@AdUnitProvider(name = "HouseBanner")
public class HouseBannerAdUnitConfiguration extends AdUnitConfiguration
{
    public HouseBannerAdUnitConfiguration(String adUnitId)
    {
        this(adUnitId, AdUnitOptions.Default);
    }

    public HouseBannerAdUnitConfiguration(String adUnitId,
            AdUnitOptions adUnitOptions)
    {
        super(adUnitId, adUnitOptions);
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        return new HouseBannerAdUnitConfiguration(getAdUnitId(),
                reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    @Override
    public String getId()
    {
        return "House AutoSize";
    }

    @Override
    public r getActualAdSize()
    {
        return new r(455, 55);
    }

}
