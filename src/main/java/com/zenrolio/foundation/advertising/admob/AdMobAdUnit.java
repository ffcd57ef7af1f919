/*
 * Runs an AdMob banner as an AdUnitBase. create builds the AdMobAdWrapper and its
 * AdmobAdListenerAdapter, passes the wrapper's view and the adapter to the base class, and sets up
 * an AdmobMediationHelper bound to the banner size. Each internalRequestAd loads the view with a
 * request taken from that helper. Status changes the helper reports flow into the adapter and
 * refresh the heartbeat. pause and resume forward to the base class, then the wrapper, then the
 * helper.
 */
package com.zenrolio.foundation.advertising.admob;

import android.content.Context;

import com.zenrolio.foundation.advertising.IAdExecutionContext;
import com.zenrolio.foundation.advertising.admob.configuration.AdMobBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.AdStatus;
import com.zenrolio.foundation.android.advertising.provider.AdUnitBase;
import com.google.android.gms.ads.AdSize;

import adunits.BannerAd;

import logging.Logger;
import logging.LoggerFactory;

public class AdMobAdUnit extends AdUnitBase {

    private final AdMobAdWrapper adMobAdWrapper;
    private final AdmobAdListenerAdapter admobAdListenerAdapter;
    private final AdmobMediationHelper<BannerAd> admobMediationHelper;
    private static final Logger log = LoggerFactory.getLogger("AdMobAdUnit");

    private AdMobAdUnit(AdSize size, IAdExecutionContext adExecutionContext, BannerAd bidCoordinator, AdMobAdWrapper adMobAdWrapper, AdmobAdListenerAdapter admobAdListenerAdapter) {
        // super needs the wrapper's view, so the wrapper must already exist when the constructor
        // runs; create builds it before calling here.
        super(adMobAdWrapper.getView(), admobAdListenerAdapter, log);
        this.adMobAdWrapper = adMobAdWrapper;
        this.admobAdListenerAdapter = admobAdListenerAdapter;
        // Anonymous helper subclass created once per unit; it captures the constructor's size
        // argument and writes status into this unit's adapter.
        admobMediationHelper = new AdmobMediationHelper<BannerAd>(adExecutionContext, bidCoordinator) {
            @Override
            protected AdSize getMediatedAdSize() {
                return size;
            }

            @Override
            protected void setCurrentStatus(Class<? extends AdUnitConfiguration> adType, String adProviderName, AdStatus status) {
                AdMobAdUnit.this.admobAdListenerAdapter.setMediatedProviderStatus(adType, adProviderName, status);
                AdMobAdUnit.this.updateHeartbeat();
            }
        };
    }

    public static AdMobAdUnit create(Context context, IAdExecutionContext adExecutionContext, BannerAd bidCoordinator, String adUnitId, AdSize size) {
        AdMobAdWrapper adWrapper = new AdMobAdWrapper(context, adUnitId, size);
        AdmobAdListenerAdapter adapter = new AdmobAdListenerAdapter(adWrapper.getView());
        return new AdMobAdUnit(size, adExecutionContext, bidCoordinator, adWrapper, adapter);
    }

    @Override
    protected void destroyAdView() {
        adMobAdWrapper.destroy();
    }

    @Override
    protected Class<? extends AdUnitConfiguration> getConfigurationClassType() {
        return AdMobBannerAdUnitConfiguration.class;
    }

    @Override
    public Class<? extends AdUnitConfiguration> getMediatedAdType() {
        return findMediatedAdType();
    }

    @Override
    protected void internalRequestAd() {
        // Uses the request built by the mediation helper rather than the wrapper's default
        // builder, so every load goes through the helper.
        adMobAdWrapper.loadAd(admobMediationHelper.getAdRequest());
    }

    @Override
    public void abortAdRequest() {
    }

    @Override
    public void pause() {
        super.pause();
        adMobAdWrapper.pause();
        admobMediationHelper.pause();
    }

    @Override
    public void resume() {
        super.resume();
        adMobAdWrapper.resume();
        admobMediationHelper.resume();
    }
}
