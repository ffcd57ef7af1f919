package com.zenrolio.foundation.advertising.provider;

/**
 * A full-screen ad: loaded ahead, shown once loaded, destroyed when its screen goes.
 */
public interface InterstitialAdUnit {
    void loadAd();

    void showAd();

    void destroyAd();

    boolean isAdLoaded();
}
