package com.zenrolio.foundation.advertising.provider;

/**
 * A full-screen ad that is loaded ahead and shown when the app chooses.
 */
public interface InterstitialAdUnit {
    void loadAd();

    /**
     * Check isAdLoaded first; this interface has no callback for when loading ends.
     */
    void showAd();

    boolean isAdLoaded();

    void destroyAd();
}
