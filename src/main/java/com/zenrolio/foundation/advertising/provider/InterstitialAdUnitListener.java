/*
 * Declares the four lifecycle callbacks an interstitial unit reports to its single listener.
 */
package com.zenrolio.foundation.advertising.provider;

public interface InterstitialAdUnitListener {
    public void onDisplay();
    public void onDismiss();
    public void onLoad();
    public void onError(String errorMessage);
}
