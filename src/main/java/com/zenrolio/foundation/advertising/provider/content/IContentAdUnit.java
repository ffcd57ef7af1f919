package com.zenrolio.foundation.advertising.provider.content;

/**
 * A full-screen or native ad: loaded ahead, shown once loaded, destroyed with its screen.
 */
public interface IContentAdUnit {
    void loadAd();

    /**
     * Show only after isAdLoaded() is true; see the interface comment.
     */
    void showAd();

    void destroyAd();

    boolean isAdLoaded();

    void notifyLoaded();

    void notifyDisplayed();

    void notifyDismissed();

    void notifyFailed(AdError error);
}
