/*
 * Wraps an AdMobAdWrapper so it follows the same d lifecycle as the other requests. create builds
 * the wrapper, passes its view and the size to a_2.a, and attaches an AdmobAdListenerAdapter to
 * that same view. start triggers loadAd, listeners are routed through the adapter,
 * handleReceivedAd gives the receiver the view, and destroy releases the wrapper.
 */
package com.zenrolio.foundation.advertising.admob;

import android.content.Context;

import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.android.a.c.a.h;
import com.zenrolio.foundation.android.a.d.a.a_2;
import com.zenrolio.foundation.j.r;

public class AdmobCacheableAdRequest implements d {
    private final AdMobAdWrapper adMobAdWrapper;
    private final AdmobAdListenerAdapter admobAdListenerAdapter;
    
    public static d create(final Context context, final String adUnitId, final r adSize) {
        final AdMobAdWrapper adMobAdWrapper = new AdMobAdWrapper(context, adUnitId, adSize);
        a_2.a(adMobAdWrapper.getView(), adSize);
        return new AdmobCacheableAdRequest(adMobAdWrapper, new AdmobAdListenerAdapter(adMobAdWrapper.getView()));
    }
    
    /**
     * Private, so instances come only from create, which ensures the adapter listens on the
     * wrapper's own view.
     */
    private AdmobCacheableAdRequest(final AdMobAdWrapper adMobAdWrapper, final AdmobAdListenerAdapter admobAdListenerAdapter) {
        this.adMobAdWrapper = adMobAdWrapper;
        this.admobAdListenerAdapter = admobAdListenerAdapter;
    }
    
    public void destroy() {
        this.adMobAdWrapper.destroy();
    }
    
    /**
     * The receiver gets the view, unlike the AdMarvel request, which passes its whole wrapper.
     */
    public void handleReceivedAd(final h receiver) {
        receiver.onReceivedAd(this.adMobAdWrapper.getView());
    }
    
    public void start() {
        this.adMobAdWrapper.loadAd();
    }
    
    public void addListener(final IAdUnitListener adUnitListener) {
        this.admobAdListenerAdapter.addListener(adUnitListener);
    }
}
