/*
 * Holds the settings for an ATandTBanner ad unit: the app id, passed to the base as the ad unit
 * id, plus an app secret, an ad category and a udid, each exposed through a getter. Its id string
 * and reported ad size are fixed. reconfigureWithShowRate returns a new instance rather than
 * changing this one.
 */
package com.zenrolio.foundation.advertising.configuration;

import geometry.AdSizeF;

@AdUnitProvider(name = "ATandTBanner")
public class ATandTBannerAdUnitConfiguration extends AdUnitConfiguration
{
    /**
     * None of these three values is checked for null; each is stored and returned as given.
     */
    private final String appSecret;
    private final String adCategory;
    private final String udid;

    public ATandTBannerAdUnitConfiguration(String appId, String appSecret, String adCategory, String udid)
    {
        this(appId, appSecret, adCategory, udid, AdUnitOptions.Default);
    }

    public ATandTBannerAdUnitConfiguration(String appId, String appSecret, String adCategory,
            String udid, AdUnitOptions adUnitOptions)
    {
        super(appId, adUnitOptions);
        this.appSecret = appSecret;
        this.adCategory = adCategory;
        this.udid = udid;
    }

    public String getAppSecret()
    {
        return appSecret;
    }

    public String getAdCategory()
    {
        return adCategory;
    }

    public String getUdid()
    {
        return udid;
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds)
    {
        // The identifiers are kept, and only the show rate and soft timeout options are rebuilt.
        return new ATandTBannerAdUnitConfiguration(getAdUnitId(), appSecret, adCategory, udid,
                reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    @Override
    public String getId()
    {
        return "AT&T Banner";
    }

    @Override
    public AdSizeF getActualAdSize()
    {
        return AdUnitConfiguration.ADSIZE_320x50;
    }
}
