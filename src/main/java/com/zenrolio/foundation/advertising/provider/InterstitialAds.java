/*
 * A process-wide gate in front of one interstitial unit that allows only one ad on screen at a
 * time and keeps an ad loading. initialize must run first: it creates the singleton and starts a
 * load. showAd then either shows a loaded ad, wiring its callbacks to the caller's listener, or
 * reports an error and starts another load. The adShown flag is cleared on dismiss or error, and a
 * dismiss also starts the next load.
 */
package com.zenrolio.foundation.advertising.provider;

public class InterstitialAds {
    private static InterstitialAds instance;

    public static final OnAdShowListener NullOnAdShowListener = new OnAdShowListener() {
        @Override
        public void onDisplay() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onError(String error) {

        }
    };

    private final BaseInterstitialAdUnit interstitialAdUnit;
    private boolean adShown;

    private InterstitialAds(BaseInterstitialAdUnit interstitialAdUnit) {
        this.interstitialAdUnit = interstitialAdUnit;
    }

    public static void initialize(BaseInterstitialAdUnit interstitialAdUnit) {
        instance = new InterstitialAds(interstitialAdUnit);
        instance.loadAd();
    }

    /**
     * Returns null until initialize has run; each later initialize replaces the instance.
     */
    public static InterstitialAds getInstance() {
        return instance;
    }

    public void showAd(final OnAdShowListener adShowListener) {
        if (adShowListener == null) {
            throw new NullPointerException("Listener cannot be null");
        }

        // Checked before isAdLoaded, so a second call while an ad is showing is rejected without
        // touching the unit.
        if (adShown) {
            adShowListener.onError("Another instance of ad is already shown");
            return;
        }

        if (interstitialAdUnit.isAdLoaded()) {
            adShown = true;
            // Every show replaces the unit's listener, so the caller hears only the events of this
            // show; onLoad is ignored.
            interstitialAdUnit.setListener(new InterstitialAdUnitListener() {
                @Override
                public void onDisplay() {
                    adShowListener.onDisplay();
                }

                @Override
                public void onDismiss() {
                    adShown = false;
                    adShowListener.onDismiss();
                    loadAd();
                }

                @Override
                public void onLoad() {

                }

                @Override
                public void onError(String errorMessage) {
                    // Clears the flag but, unlike a dismiss, starts no new load.
                    adShown = false;
                    adShowListener.onError(errorMessage);
                }
            });

            interstitialAdUnit.showAd();
        } else {
            adShowListener.onError("Ad is not loaded yet");
            loadAd();
        }
    }

    private void loadAd() {
        interstitialAdUnit.loadAd();
    }

    public interface OnAdShowListener {
        void onDisplay();
        void onDismiss();
        void onError(String error);
    }
}
