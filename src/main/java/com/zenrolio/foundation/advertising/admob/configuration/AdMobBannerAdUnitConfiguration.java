/*
 * A mediator ad unit configuration around an AdMob AdSize. Every reconfigure method returns a new
 * instance with the same unit id and AdMob size, changing only the options. The id is the same
 * constant string for every instance.
 */
package com.zenrolio.foundation.advertising.admob.configuration;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitOptions;
import com.zenrolio.foundation.advertising.configuration.AdUnitProvider;
import com.zenrolio.foundation.advertising.configuration.MediatorAdUnitConfiguration;
import com.google.android.gms.ads.AdSize;

import geometry.AdSizeF;

@AdUnitProvider(name = "AdMob")
public class AdMobBannerAdUnitConfiguration extends MediatorAdUnitConfiguration {
    private final AdSize adSize;

    @Override
    public MediatorAdUnitConfiguration reconfigureWithName(String adProviderName) {
        AdUnitOptions newOptions = new AdUnitOptions(adProviderName, getShowRate(), getSoftTimeoutSeconds(), getFixedSizeDp());
        return new AdMobBannerAdUnitConfiguration(getAdUnitId(), this.adSize, newOptions);
    }

    private AdSizeF getAdSizeInDp() {
        // The AdMob size's width and height are used directly as dp values.
        return new AdSizeF(this.adSize.getWidth(), this.adSize.getHeight());
    }

    @Override
    public AdSizeF getActualAdSize() {
        return getAdSizeInDp();
    }

    public AdSize getAdSize() {
        return this.adSize;
    }

    @Override
    public AdUnitConfiguration optimizedForSpace(AdSizeF spaceSizeDp) {
        AdSizeF adSizeDp = getAdSizeInDp();
        return new AdMobBannerAdUnitConfiguration(getAdUnitId(), this.adSize, reconfigureWithSize(adSizeDp));
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds) {
        return new AdMobBannerAdUnitConfiguration(getAdUnitId(), this.adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    public AdMobBannerAdUnitConfiguration(String adUnitId, AdSize adSize, AdUnitOptions options) {
        super(adUnitId, options);
        this.adSize = adSize;
    }

    /**
     * Every instance returns this same id, whatever its size.
     */
    @Override
    public String getId() {
        return "AdMob Adaptive Banner";
    }
}
