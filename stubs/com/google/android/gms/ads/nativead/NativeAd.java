// Stand-in for Google Mobile Ads' NativeAd (no ad server here): an ad loaded for a unit id, whose
// headline names that unit; placing it in a NativeAdView reports an impression.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;

public final class NativeAd {
    private final String adUnitId;
    private final AdListener adListener;
    private boolean destroyed;

    /**
     * Public here, unlike the SDK, whose NativeAd is abstract.
     */
    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return destroyed ? null : "Ad · " + adUnitId;
    }

    public void destroy() {
        destroyed = true;
    }

    void recordImpression() {
        if (!destroyed && adListener != null) {
            adListener.onAdImpression();
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
