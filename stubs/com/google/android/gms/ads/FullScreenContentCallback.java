// Stand-in for Google Mobile Ads' FullScreenContentCallback.
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdImpression callback.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
