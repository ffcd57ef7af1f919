/*
 * Holds a Facebook InterstitialAd and the listener used for its loads. create runs the shared
 * ensureInitialized step before construction, so the test device ids are applied first.
 */
package com.zenrolio.foundation.advertising.facebook;

import android.content.Context;

import com.zenrolio.foundation.android.i.b.AdConstants;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import e.a.c.f.StringUtils;

public class FacebookInterstitialAdWrapper {

    public static FacebookInterstitialAdWrapper create(Context activity, String placementId) {
        FacebookAdWrapper.ensureInitialized();
        return new FacebookInterstitialAdWrapper(activity, placementId);
    }

    public static String formatFailureMessage(AdError error) {
        // Builds a fixed prefix followed by the SDK's error message, joined by StringUtils.concat.
        return StringUtils.concat("Failed to receive interstitial ad, error message:", error.getErrorMessage());
    }

    private final InterstitialAd interstitialAd;
    private InterstitialAdListener interstitialAdListener;

    /**
     * Public, so calling it directly skips ensureInitialized.
     */
    public FacebookInterstitialAdWrapper(Context activity, String adUnitId) {
        this.interstitialAd = new InterstitialAd(activity, adUnitId);
    }

    public void destroy() {
        interstitialAd.destroy();
    }

    public String getSearchModifier() {
        return AdConstants.SEARCH_MODIFIER;
    }

    public void requestNewAd() {
        // The listener is read when each load config is built, so setListener must be called
        // before requestNewAd for that load's events to reach it.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());
    }

    public void setListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    public void show() {
        interstitialAd.show();
    }

}
