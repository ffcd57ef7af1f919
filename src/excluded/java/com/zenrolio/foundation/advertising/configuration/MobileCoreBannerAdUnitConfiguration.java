/*
 * Configures a MobileCoreBanner ad unit with a fixed label and a caller-given size, which
 * getActualAdSize returns unchanged. The annotation sets requiredDisplayTime to 5.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.j.r;

@AdUnitProvider(name = "MobileCoreBanner", requiredDisplayTime = 5)
public class MobileCoreBannerAdUnitConfiguration extends AdUnitConfiguration
{
    /**
     * Not checked for null, unlike the enum-sized configurations.
     */
    private r adSize;
    /**
     * Used by the two-argument constructor in place of AdUnitOptions.Default. It is an
     * AdUnitOptions built from the string "MobileCore".
     */
    public static final AdUnitOptions Default = new AdUnitOptions("MobileCore");

    public MobileCoreBannerAdUnitConfiguration(String adUnitId, r adSize)
    {
        super(adUnitId, Default);
        this.adSize = adSize;
    }

    public MobileCoreBannerAdUnitConfiguration(String adUnitId, r adSize, AdUnitOptions adUnitOptions)
    {
        super(adUnitId, adUnitOptions);
        this.adSize = adSize;
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        return new MobileCoreBannerAdUnitConfiguration(getAdUnitId(),
            adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    @Override
    public String getId()
    {
        return "MobileCore Default";
    }

    @Override
    public r getActualAdSize()
    {
        return adSize;
    }
}
