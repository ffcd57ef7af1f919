/*
 * Builds AdMobAdUnit instances from AdMobBannerAdUnitConfiguration values. It holds the context,
 * execution context and bid coordinator once and reuses them for every unit it creates. Each
 * create call reads the unit id and size from the configuration and returns a new unit with its
 * own view.
 */
package com.zenrolio.foundation.advertising.admob;

import android.content.Context;

import com.zenrolio.foundation.advertising.IAdExecutionContext;
import com.zenrolio.foundation.advertising.admob.configuration.AdMobBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;

import adunits.BannerAd;

public class AdMobAdUnitFactory implements IAdUnitFactory<AdMobBannerAdUnitConfiguration> {

    private final BannerAd bidCoordinator;
    private final Context context;
    private final IAdExecutionContext adExecutionContext;

    public AdMobAdUnitFactory(Context context, IAdExecutionContext adExecutionContext, BannerAd bidCoordinator) {
        this.context = context;
        this.adExecutionContext = adExecutionContext;
        this.bidCoordinator = bidCoordinator;
    }

    @Override
    public IAdUnit create(AdMobBannerAdUnitConfiguration adConfig) {
        return AdMobAdUnit.create(context, adExecutionContext, bidCoordinator, adConfig.getAdUnitId(), adConfig.getAdSize());
    }
}
