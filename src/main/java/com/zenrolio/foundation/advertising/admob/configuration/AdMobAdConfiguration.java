/*
 * AdMob banner settings built from the banner ad unit info. For each call it builds a new
 * AdMobAdConfigurationVariant to produce the mediator configuration. It reports the banner height
 * in pixels, using the anchored adaptive size for the current screen width.
 */
package com.zenrolio.foundation.advertising.admob.configuration;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenrolio.foundation.advertising.configuration.AdMediatorConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdSizeClass;
import com.zenrolio.foundation.advertising.configuration.BannerAdUnitInfo;
import com.zenrolio.foundation.android.AndroidApplication;
import com.google.android.gms.ads.AdSize;

import geometry.AdSizeF;
import com.zenrolio.foundation.advertising.settings.AdConfiguration;
import com.zenrolio.foundation.android.utils.DisplayUtils;

public class AdMobAdConfiguration extends AdConfiguration {
    private final BannerAdUnitInfo adUnitInfo;

    public AdMobAdConfiguration(BannerAdUnitInfo adUnitInfo) {
        this.adUnitInfo = adUnitInfo;
    }

    @Override
    public AdMediatorConfiguration getAdConfiguration(AdSizeF displayAdSize, AdSizeClass sizeClass) {
        return new AdMobAdConfigurationVariant(this.adUnitInfo).getAdConfiguration(displayAdSize, sizeClass);
    }

    @Override
    public int getAdHeight() {
        Context applicationContext = AndroidApplication.getInstance();
        DisplayMetrics metrics = applicationContext.getResources().getDisplayMetrics();
        // The adaptive height is in dp, so it is multiplied by the density and rounded. For
        // example, 50 dp at density 2.75 gives 137.5, which rounds to 138 px.
        return Math.round(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(applicationContext, DisplayUtils.widthToDp(metrics.widthPixels)).getHeight() * metrics.density);
    }
}
