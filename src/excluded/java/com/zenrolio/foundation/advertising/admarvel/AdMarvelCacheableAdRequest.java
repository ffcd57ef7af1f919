/*
 * Adapts an AdMarvelAdWrapper to the d interface so it can be started, handed to a receiver and
 * torn down like the other requests. The static create builds the wrapper and an
 * AdMarvelAdListenerAdapter around it, passes the wrapper and size to a_2.a, then joins both.
 * start asks the wrapper for a new ad, listeners go to the adapter, and handleReceivedAd gives the
 * receiver the wrapper itself.
 */
package com.zenrolio.foundation.advertising.admarvel;

import android.app.Activity;

import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.android.a.c.a.h;
import com.zenrolio.foundation.android.a.d.a_2;
import com.zenrolio.foundation.j.r;

public class AdMarvelCacheableAdRequest implements d {
    public static final String PARTNER_ID_KEY = "partner";
    private final AdMarvelAdWrapper adMarvelAdWrapper;
    private final AdMarvelAdListenerAdapter adMarvelAdListenerAdapter;
    
    /**
     * The wrapper's context is cast to Activity for stop, so the cast throws ClassCastException if
     * the wrapper was built around any other kind of Context.
     */
    public void destroy() {
        adMarvelAdWrapper.stop((Activity)adMarvelAdWrapper.getContext());
    }
    
    /**
     * The wrapper object itself is the ad handed over, not a separate view taken from it.
     */
    public void handleReceivedAd(h receiver) {
        receiver.onReceivedAd(adMarvelAdWrapper);
    }
    
    public void start() {
        adMarvelAdWrapper.requestNewAd();
    }
    
    public void addListener(final IAdUnitListener adUnitListener) {
        adMarvelAdListenerAdapter.addListener(adUnitListener);
    }
    
    public AdMarvelCacheableAdRequest(final AdMarvelAdWrapper adMarvelAdWrapper, final AdMarvelAdListenerAdapter adMarvelAdListenerAdapter) {
        this.adMarvelAdWrapper = adMarvelAdWrapper;
        this.adMarvelAdListenerAdapter = adMarvelAdListenerAdapter;
    }
    
    public static d create(final Activity activity, final String partnerId, final String siteId, final r adSize) {
        final AdMarvelAdWrapper wrapper = AdMarvelAdWrapper.create(activity, partnerId, siteId);
        final AdMarvelAdListenerAdapter adMarvelAdListenerAdapter = new AdMarvelAdListenerAdapter(wrapper);
        // a_2.a gets the wrapper and size before the request object is returned, so it always runs
        // ahead of any start call.
        a_2.a(wrapper, adSize);
        return new AdMarvelCacheableAdRequest(wrapper, adMarvelAdListenerAdapter);
    }
}
