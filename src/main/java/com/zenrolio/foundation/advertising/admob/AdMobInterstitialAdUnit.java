package com.zenrolio.foundation.advertising.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.zenrolio.foundation.advertising.provider.BaseInterstitialAdUnit;

import logging.LoggerFactory;

/**
 * One AdMob interstitial for an activity: loadAd requests it, showAd shows it once loaded.
 */
public class AdMobInterstitialAdUnit extends BaseInterstitialAdUnit {
    private final Activity activity;
    private final String adUnitId;
    private InterstitialAd interstitialAd;

    public AdMobInterstitialAdUnit(Activity activity, String adUnitId) {
        super(LoggerFactory.getLogger("AdMobInterstitialAdUnit"));
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    @Override
    public String getName() {
        return "AdMobInterstitial, " + adUnitId;
    }

    @Override
    public void loadAd() {
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                onLoad();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                onError(error.getMessage());
            }
        });
    }

    /**
     * Does nothing until an ad has loaded.
     */
    @Override
    public void showAd() {
        if (interstitialAd == null) {
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                onDisplay();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                onDismiss();
            }
        });
        interstitialAd.show(activity);
    }

    @Override
    public void destroyAd() {
        interstitialAd = null;
    }

    @Override
    public boolean isAdLoaded() {
        return interstitialAd != null;
    }
}
