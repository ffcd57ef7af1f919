/*
 * Adapts the content-ad interstitial to the base interstitial class. The constructor builds the
 * inner unit with the HandlerDispatcher from the runtime environment. It also registers a listener
 * that turns each content callback into the matching notification of the base class. Loading,
 * showing, the loaded check, destroying and the name are passed straight to the inner unit.
 */
package com.zenrolio.foundation.advertising.admob;

import android.app.Activity;

import com.zenrolio.foundation.advertising.provider.BaseInterstitialAdUnit;
import com.zenrolio.foundation.advertising.provider.content.AdError;
import com.zenrolio.foundation.advertising.provider.content.AdUnitListener;
import com.zenrolio.foundation.advertising.provider.content.ContentAdUnit;

import app.platform.HandlerDispatcher;
import logging.LoggerFactory;
import runtime.RuntimeEnvironment;

/**
 * The AdMob interstitial under the older interstitial API (an activity and a unit id): it runs the
 * newer admob.interstitial.AdMobInterstitialAdUnit on the main thread's dispatcher and passes its
 * events on.
 */
public class AdMobInterstitialAdUnit extends BaseInterstitialAdUnit {
    private final com.zenrolio.foundation.advertising.admob.interstitial.AdMobInterstitialAdUnit adUnit;

    public AdMobInterstitialAdUnit(Activity activity, String adUnitId) {
        super(LoggerFactory.getLogger("AdMobInterstitial"));
        // The dispatcher is looked up from the RuntimeEnvironment when this unit is built, not
        // when it loads.
        adUnit = new com.zenrolio.foundation.advertising.admob.interstitial.AdMobInterstitialAdUnit(activity,
                RuntimeEnvironment.getInstance().get(HandlerDispatcher.class), null, adUnitId, false);
        adUnit.setAdUnitListener(new AdUnitListener() {
            @Override
            public void onLoad(ContentAdUnit unit) {
                // The inner unit passed to each callback is ignored; only this wrapper is
                // reported.
                AdMobInterstitialAdUnit.this.onLoad();
            }

            @Override
            public void onDisplay(ContentAdUnit unit) {
                AdMobInterstitialAdUnit.this.onDisplay();
            }

            @Override
            public void onDismiss(ContentAdUnit unit) {
                AdMobInterstitialAdUnit.this.onDismiss();
            }

            @Override
            public void onError(ContentAdUnit unit, AdError error) {
                // Only the error's message reaches the base class; the AdError itself is not
                // passed on.
                AdMobInterstitialAdUnit.this.onError(error.getMessage());
            }

            // Reward events have no counterpart in the base interstitial, so they are dropped.
            @Override
            public void onUserEarnedReward(ContentAdUnit unit) {
            }
        });
    }

    @Override
    public String getName() {
        return adUnit.getName();
    }

    @Override
    public void loadAd() {
        adUnit.loadAd();
    }

    @Override
    public void showAd() {
        adUnit.showAd();
    }

    @Override
    public boolean isAdLoaded() {
        return adUnit.isAdLoaded();
    }

    @Override
    public void destroyAd() {
        adUnit.destroyAd();
    }
}
