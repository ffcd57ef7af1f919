/*
 * Describes a FlurryBanner ad unit whose AdSize enum has a single value, so getId and
 * getActualAdSize each have one reachable outcome. A null size is rejected at construction.
 * reconfigureWithShowRate builds a new instance with the same id and size.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.j.r;

@AdUnitProvider(name = "FlurryBanner")
public class FlurryBannerAdUnitConfiguration extends AdUnitConfiguration
{
    private final AdSize adSize;

    public FlurryBannerAdUnitConfiguration(String adUnitId, AdSize adSize)
    {
        this(adUnitId, adSize, AdUnitOptions.Default);
    }

    public FlurryBannerAdUnitConfiguration(String adUnitId, AdSize adSize, AdUnitOptions adUnitOptions)
    {
        super(adUnitId, adUnitOptions);

        if (adSize == null)
        {
            throw new UnsupportedOperationException("Cannot have null ad size");
        }

        this.adSize = adSize;
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        return new FlurryBannerAdUnitConfiguration(getAdUnitId(), adSize,
                reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    @Override
    public String getId()
    {
        return adSize == AdSize.BannerAd320x50 ? "Flurry 320x50" :
               "Flurry Unknown";
    }

    @Override
    public r getActualAdSize()
    {
        return getAdSizeInDp();
    }

    private r getAdSizeInDp()
    {
        r returnSize = null;
        // An AdSize value added without a matching case here would make this method return null
        // for that value.
        switch (adSize)
        {
            case BannerAd320x50:
                returnSize = AdUnitConfiguration.ADSIZE_320x50;
                break;
        }
        return returnSize;
    }

    public AdSize getAdSize()
    {
        return adSize;
    }

    public enum AdSize
    {
        BannerAd320x50
    }
}
