/*
 * Describes a BuzzCityBanner ad unit by id and one of two AdSize values, which decides both its
 * label and its reported size. A null AdSize is rejected at construction, so the switch in
 * getAdSizeInDp never sees null. reconfigureWithShowRate copies the id and size into a new
 * instance with rebuilt options.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.j.r;

@AdUnitProvider(name = "BuzzCityBanner")
public class BuzzCityBannerAdUnitConfiguration extends AdUnitConfiguration
{
    private final AdSize adSize;

    public BuzzCityBannerAdUnitConfiguration(String adUnitId, AdSize adSize)
    {
        this(adUnitId, adSize, AdUnitOptions.Default);
    }

    public BuzzCityBannerAdUnitConfiguration(String adUnitId, AdSize adSize, AdUnitOptions adUnitOptions)
    {
        super(adUnitId, adUnitOptions);

        // Both constructors reach this check, because the two-argument one delegates here with
        // AdUnitOptions.Default.
        if (adSize == null)
        {
            throw new UnsupportedOperationException("Cannot have null ad size");
        }

        this.adSize = adSize;
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        return new BuzzCityBannerAdUnitConfiguration(getAdUnitId(), adSize,
                reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    @Override
    public String getId()
    {
        return adSize == AdSize.BannerAd320x50 ? "BuzzCity 320x50" :
               adSize == AdSize.BannerAdSizeCustom ? "BuzzCity Custom" :
               "BuzzCity Unknown";
    }

    @Override
    public r getActualAdSize()
    {
        return getAdSizeInDp();
    }

    private r getAdSizeInDp()
    {
        r returnSize = null;
        switch (adSize)
        {
            case BannerAd320x50:
                returnSize = AdUnitConfiguration.ADSIZE_320x50;
                break;
            case BannerAdSizeCustom:
                // The custom size reports zero by zero, and a new r is created on each call rather
                // than shared.
                returnSize = new r(0, 0);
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
        BannerAd320x50,
        BannerAdSizeCustom
    }
}
