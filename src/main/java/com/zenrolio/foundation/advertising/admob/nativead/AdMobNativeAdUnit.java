/*
 * Each internalLoadAd call builds a new AdLoader and a plain AdRequest. The native callback stores
 * the ad in a field, and the listener logs each event before it reports success or a failure to
 * the base class. The stored ad decides isAdLoaded. It is bound into a new view each time a
 * wrapper is asked for, and destroyAd destroys and clears it.
 */
package com.zenrolio.foundation.advertising.admob.nativead;

import android.content.Context;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenrolio.foundation.advertising.provider.content.AdError;
import com.zenrolio.foundation.advertising.provider.content.INativeAdViewWrapper;
import com.zenrolio.foundation.advertising.provider.content.NativeAdUnit;
import com.zenrolio.foundation.android.AndroidApplication;

import logging.LoggerFactory;

/**
 * A native ad from AdMob for one ad unit id: loads it through an AdLoader whose listener logs each
 * event, and binds it to a NativeAdView with a headline for the caller to render.
 */
public class AdMobNativeAdUnit extends NativeAdUnit {
    private final Context context;
    private final String adUnitId;
    private NativeAd nativeAd;

    public AdMobNativeAdUnit(Context context, String adUnitId) {
        super(LoggerFactory.getLogger("AdMobNativeAdUnit"));
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    protected void internalLoadAd() {
        new AdLoader.Builder(context, adUnitId)
                .forNativeAd(ad -> nativeAd = ad)
                .withAdListener(new LoggingNativeAdsListener(AndroidApplication.getLogger()) {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Every load failure is reported as NO_FILL, whatever error AdMob gives.
                        notifyFailed(AdError.NO_FILL);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        notifyLoaded();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    @Override
    public INativeAdViewWrapper getAdViewWrapper() {
        // Each call makes a new NativeAdView holding only a headline TextView. The headline is
        // registered with the view, and its rendering is left to the caller.
        NativeAdView adView = new NativeAdView(context);
        TextView headline = new TextView(context);
        adView.addView(headline);
        adView.setHeadlineView(headline);
        adView.setNativeAd(nativeAd);
        return new NativeAdViewWrapper(adView);
    }

    @Override
    public boolean isAdLoaded() {
        return nativeAd != null;
    }

    @Override
    public void destroyAd() {
        // The null check lets destroy run more than once. Afterwards isAdLoaded returns false.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public String getName() {
        // Example: unit id X gives "AdMobNative, X".
        return "AdMobNative, " + adUnitId;
    }
}
