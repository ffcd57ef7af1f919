/*
 * Builds the ordered list of ad unit configurations for one size class. An optional in-house
 * 320x50 unit comes first, then an AdMob mediated adaptive banner, in the order they are added. If
 * in-house ads are off (or the class is not BANNER) and mediation is not supported, the mediator
 * gets an empty list.
 */
package com.zenrolio.foundation.advertising.admob.configuration;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenrolio.foundation.advertising.configuration.AdMediatorConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdSizeClass;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitOptions;
import com.zenrolio.foundation.advertising.configuration.BannerAdUnitInfo;
import com.zenrolio.foundation.advertising.configuration.IAdConfigurationVariant;
import com.zenrolio.foundation.advertising.configuration.InHouseAdUnitConfiguration;
import com.zenrolio.foundation.android.AndroidApplication;
import com.google.android.gms.ads.AdSize;

import geometry.AdSizeF;
import com.zenrolio.foundation.android.utils.DisplayUtils;

import java.util.LinkedList;
import java.util.List;

public class AdMobAdConfigurationVariant implements IAdConfigurationVariant {
    private final BannerAdUnitInfo adUnitInfo;

    public AdMobAdConfigurationVariant(BannerAdUnitInfo adUnitInfo) {
        this.adUnitInfo = adUnitInfo;
    }

    @Override
    public AdMediatorConfiguration getAdConfiguration(AdSizeF displayAdSize, AdSizeClass sizeClass) {
        String adUnitId;
        List<AdUnitConfiguration> adUnitConfigurations = new LinkedList<>();
        // In-house ads apply only to the BANNER class, not to LEADERBOARD or any other class.
        if (adUnitInfo.inHouseAdsEnabled() && sizeClass == AdSizeClass.BANNER) {
            adUnitConfigurations.add(new InHouseAdUnitConfiguration(AdUnitConfiguration.ADSIZE_320x50));
        }
        if (adUnitInfo.supportsAdmobMediation()) {
            // Any class other than LEADERBOARD uses the banner unit id.
            if (sizeClass == AdSizeClass.LEADERBOARD) {
                adUnitId = this.adUnitInfo.getAdMobMediatedLeaderboardAdUnitId();
            } else {
                adUnitId = this.adUnitInfo.getAdMobMediatedBannerAdUnitId();
            }
            Context applicationContext = AndroidApplication.getInstance();
            DisplayMetrics metrics = applicationContext.getResources().getDisplayMetrics();
            // The width is the screen's pixel width converted to dp. The options give the provider
            // name "AdMobWaterfall", a show rate of 1.0 and a soft timeout of 30 seconds.
            adUnitConfigurations.add(new AdMobBannerAdUnitConfiguration(adUnitId, AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(applicationContext, DisplayUtils.widthToDp(metrics.widthPixels)), new AdUnitOptions("AdMobWaterfall", 1.0f, 30)));
        }
        return new AdMediatorConfiguration(adUnitConfigurations);
    }
}
