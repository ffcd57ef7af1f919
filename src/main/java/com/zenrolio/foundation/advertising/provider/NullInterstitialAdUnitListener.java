/*
 * A shared do-nothing listener that BaseInterstitialAdUnit starts with, so events can be forwarded
 * without null checks before a real listener is set. Its private constructor means Instance is the
 * only object of this class.
 */
package com.zenrolio.foundation.advertising.provider;

class NullInterstitialAdUnitListener implements InterstitialAdUnitListener {
    public static final InterstitialAdUnitListener Instance = new NullInterstitialAdUnitListener();

    private NullInterstitialAdUnitListener() {
    }

    public void onDisplay() {
    }

    public void onDismiss() {
    }

    public void onLoad() {
    }

    public void onError(String errorMessage) {
    }
}
