/*
 * Base class for interstitial ad units: it logs each lifecycle event and forwards it to one
 * replaceable listener. Subclasses call the protected on methods as their SDK reports events.
 * Until setListener is called, events go to a do-nothing listener.
 */
package com.zenrolio.foundation.advertising.provider;

import logging.Logger;

public abstract class BaseInterstitialAdUnit implements InterstitialAdUnit {
    private final Logger log;
    /**
     * Starts as the shared null listener. setListener stores any value without a check, and the
     * event methods call it unguarded.
     */
    private InterstitialAdUnitListener adListener;

    protected BaseInterstitialAdUnit(Logger log) {
        this.log = log;
        adListener = NullInterstitialAdUnitListener.Instance;
    }

    public void setListener(InterstitialAdUnitListener listener) {
        this.adListener = listener;
    }

    protected void onDisplay() {
        log.i("Displaying ad for " + this.getName());
        adListener.onDisplay();
    }

    protected void onDismiss() {
        log.i("Ad dismissed " + this.getName());
        adListener.onDismiss();
    }

    protected void onLoad() {
        log.i("Ad loaded " + this.getName());
        adListener.onLoad();
    }

    protected void onError(String errorMessage) {
        log.i("Error in " + this.getName() + ". " + errorMessage);
        adListener.onError(errorMessage);
    }

    public abstract String getName();
}
