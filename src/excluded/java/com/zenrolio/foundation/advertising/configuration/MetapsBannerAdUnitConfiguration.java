/*
 * Describes a MetapsBanner ad unit by id, one of three AdSize values and an AdMode. The size picks
 * both the label in getId and the r returned from getActualAdSize. Default reuses the base
 * ADSIZE_320x50 constant, while Large and Landscape build new r(320, 100) and r(480, 60) objects
 * on each call. AdMode.getMode parses a mode name from text.
 */
package com.zenrolio.foundation.advertising.configuration;

import com.zenrolio.foundation.j.r;

@AdUnitProvider(name = "MetapsBanner")
public class MetapsBannerAdUnitConfiguration extends AdUnitConfiguration
{
    private final AdSize adSize;
    /**
     * Not final, but assigned only in the constructor; unlike adSize, it is not checked for null.
     */
    private AdMode mode;
    public static final AdMode DEFAULT_AD_MODE = AdMode.Banner;

    public MetapsBannerAdUnitConfiguration(String adUnitId, AdSize adSize, AdMode adMode)
    {
        this(adUnitId, adSize, adMode, AdUnitOptions.Default);
    }

    public MetapsBannerAdUnitConfiguration(String adUnitId, AdSize adSize, AdMode adMode, AdUnitOptions adUnitOptions)
    {
        super(adUnitId, adUnitOptions);

        if (adSize == null)
        {
            throw new UnsupportedOperationException("Cannot have null ad size");
        }

        this.adSize = adSize;
        mode = adMode;
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        return new MetapsBannerAdUnitConfiguration(getAdUnitId(), adSize, mode,
                reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    @Override
    public String getId()
    {
        return adSize == AdSize.Default ? "Metaps 320x50 Default" :
               adSize == AdSize.Large ? "Metaps 320x100 Large" :
               adSize == AdSize.Landscape ? "Metaps 480x60 Landscape" :
               "Metaps Unknown";
    }

    @Override
    public r getActualAdSize()
    {
        return getAdSizeInDp();
    }

    private r getAdSizeInDp()
    {
        r returnSize = null;
        // Every AdSize value has a case here, and the constructor rejects null, so this does not
        // return null today. A new value added without a case would return null.
        switch (adSize)
        {
            case Default:
                returnSize = AdUnitConfiguration.ADSIZE_320x50;
                break;
            case Large:
                returnSize = new r(320, 100);
                break;
            case Landscape:
                returnSize = new r(480, 60);
                break;
        }
        return returnSize;
    }

    public AdSize getAdSize()
    {
        return adSize;
    }

    public AdMode getMode()
    {
        return mode;
    }

    public enum AdSize
    {
        Default,
        Large,
        Landscape
    }

    public enum AdMode
    {
        Banner,
        Icon;

        /**
         * Matches the enum names ignoring case, so "banner" and "ICON" both parse. Any other text
         * throws IllegalArgumentException, and so does null, because equalsIgnoreCase returns
         * false for it.
         */
        public static AdMode getMode(String strMode)
        {
            AdMode admode;
            if (Banner.name().equalsIgnoreCase(strMode))
            {
                admode = Banner;
            }
            else if (Icon.name().equalsIgnoreCase(strMode))
            {
                admode = Icon;
            }
            else
            {
                throw new IllegalArgumentException("No AdMode specified for this string");
            }
            return admode;
        }
    }
}
