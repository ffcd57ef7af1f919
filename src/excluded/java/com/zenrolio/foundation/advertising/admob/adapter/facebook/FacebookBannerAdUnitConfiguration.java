/*
 * A banner ad unit configuration for the "Facebook" provider, built around one of four fixed size
 * choices. The size chosen at construction sets both the reported dp size and the id string.
 * Reconfiguring never changes this instance: it returns a new one with the same unit id and size
 * and new options. The static selectBestSize helper picks between the two height-based sizes for a
 * given space.
 */
package com.zenrolio.foundation.advertising.admob.adapter.facebook;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitOptions;
import com.zenrolio.foundation.advertising.configuration.AdUnitProvider;

import geometry.AdSizeF;

@AdUnitProvider(name = "Facebook")
public class FacebookBannerAdUnitConfiguration extends AdUnitConfiguration {
    private final AdSize adSize;

    public enum AdSize {
        Banner320x50,
        BannerHeight50,
        BannerHeight90,
        BannerInterstitial
    }

    /**
     * Banner320x50 and BannerHeight50 both map to 320x50, and BannerHeight90 maps to 600x90.
     * BannerInterstitial falls to the default case, so its actual size is null.
     */
    private AdSizeF getAdSizeInDp() {
        switch (this.adSize) {
            case Banner320x50:
                return AdUnitConfiguration.ADSIZE_320x50;
            case BannerHeight50:
                return AdUnitConfiguration.ADSIZE_320x50;
            case BannerHeight90:
                return AdUnitConfiguration.ADSIZE_600x90;
            default:
                return null;
        }
    }

    /**
     * A height of exactly 90 gives BannerHeight90, and 89.9 gives BannerHeight50; this never picks
     * Banner320x50 or BannerInterstitial.
     */
    public static AdSize selectBestSize(AdSizeF adSize) {
        return adSize.height >= 90.0f ? AdSize.BannerHeight90 : AdSize.BannerHeight50;
    }

    @Override
    public AdSizeF getActualAdSize() {
        return getAdSizeInDp();
    }

    public AdSize getAdSize() {
        return this.adSize;
    }

    @Override
    public String getId() {
        if (adSize == AdSize.Banner320x50) {
            return "Facebook ad 320x50";
        }
        if (adSize == AdSize.BannerHeight50) {
            return "Facebook ad Height 50";
        }
        if (adSize == AdSize.BannerHeight90) {
            return "Facebook ad Height 90";
        }
        if (adSize == AdSize.BannerInterstitial) {
            return "Facebook ad Interstitial";
        }
        return "Facebook Unknown";
    }

    @Override
    public AdUnitConfiguration reconfigureWithShowRate(float showRate, int softTimeoutSeconds) {
        return new FacebookBannerAdUnitConfiguration(getAdUnitId(), this.adSize, reconfigureWithOptions(showRate, softTimeoutSeconds));
    }

    public FacebookBannerAdUnitConfiguration(String adUnitId, AdSize adSize) {
        this(adUnitId, adSize, AdUnitOptions.Default);
    }

    /**
     * The options reach the superclass constructor before the null check, so that constructor has
     * already run when a null size throws.
     */
    public FacebookBannerAdUnitConfiguration(String adUnitId, AdSize adSize, AdUnitOptions options) {
        super(adUnitId, options);
        if (adSize != null) {
            this.adSize = adSize;
            return;
        }
        throw new UnsupportedOperationException("Cannot have null ad size");
    }
}
