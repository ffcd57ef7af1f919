/*
 * Adapts a Facebook banner to the shared BaseAdUnit. create builds a FacebookAdWrapper, attaches a
 * new FacebookAdListenerAdapter and hands the wrapped view and the listener to the base class. Ad
 * requests and destruction are then delegated to the wrapper.
 */
package com.zenrolio.foundation.advertising.facebook;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.android.i.b.BaseAdUnit;
import com.facebook.ads.AdSize;

import e.a.c.f.g.Logger;
import e.a.c.f.g.LoggerFactory;

public class FacebookAdUnit extends BaseAdUnit {

    private static final Logger log = LoggerFactory.getLogger("FacebookAdUnit");

    private final FacebookAdWrapper adView;

    /**
     * Private, so instances come only from create, which attaches the listener before
     * construction.
     */
    private FacebookAdUnit(FacebookAdWrapper adView, FacebookAdListenerAdapter listener) {
        super(adView.getView(), listener, log);
        this.adView = adView;
    }

    public static IAdUnit create(Context context, AdSize size, String adUnitId) {

        FacebookAdWrapper adView = FacebookAdWrapper.create(context, adUnitId, size);
        FacebookAdListenerAdapter listener = new FacebookAdListenerAdapter();
        adView.setAdListener(listener);

        return new FacebookAdUnit(adView, listener);
    }

    @Override
    protected void destroyAdView() {
        adView.destroy();
    }

    @Override
    protected Class<? extends AdUnitConfiguration> getConfigurationClassType() {
        return FacebookBannerAdUnitConfiguration.class;
    }

    @Override
    public String getSearchModifier() {
        return adView.getSearchModifier();
    }

    @Override
    protected void internalRequestAd() {
        // Sizes the view from its parent's measured size before each load; with no parent the size
        // is left unchanged.
        adView.setAvailableSpaceAuto();
        adView.loadAd();
    }

}
