/*
 * Adapts one AdMob banner view to the BannerAdRequest contract. create builds an AdMobAdWrapper
 * and an AdmobAdListenerAdapter bound to that wrapper's view. start then loads the view with a
 * default request, and listeners attach through the adapter. handleReceivedAd hands the same view
 * object to the receiver.
 */
package com.zenrolio.foundation.advertising.admob;

import android.content.Context;

import com.zenrolio.foundation.advertising.provider.IBannerAdUnitListener;
import com.google.android.gms.ads.AdSize;

import v4.BannerAdRequest;
import v4.BannerAdReceiver;

public class AdmobCacheableBannerAdRequest implements BannerAdRequest {

    private final AdMobAdWrapper adWrapper;
    private final AdmobAdListenerAdapter adListenerAdapter;

    private AdmobCacheableBannerAdRequest(AdMobAdWrapper adWrapper, AdmobAdListenerAdapter adListenerAdapter) {
        this.adWrapper = adWrapper;
        this.adListenerAdapter = adListenerAdapter;
    }

    /**
     * The adapter is built from the wrapper's view because its constructor installs the AdMob
     * listener on that view, so load events reach listeners added through addListener.
     */
    public static BannerAdRequest create(Context context, String adUnitId, AdSize adSize) {
        AdMobAdWrapper adWrapper = new AdMobAdWrapper(context, adUnitId, adSize);
        AdmobAdListenerAdapter adapter = new AdmobAdListenerAdapter(adWrapper.getView());
        return new AdmobCacheableBannerAdRequest(adWrapper, adapter);
    }

    @Override
    public void destroy() {
        adWrapper.destroy();
    }

    @Override
    public void start() {
        adWrapper.loadAd();
    }

    @Override
    public void addListener(IBannerAdUnitListener listener) {
        adListenerAdapter.addListener(listener);
    }

    @Override
    public void handleReceivedAd(BannerAdReceiver receiver) {
        receiver.onReceivedAd(adWrapper.getView());
    }
}
