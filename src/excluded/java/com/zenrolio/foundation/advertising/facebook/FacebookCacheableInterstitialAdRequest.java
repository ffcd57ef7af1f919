/*
 * Presents a Facebook interstitial through the CacheableInterstitialAdRequest interface by
 * delegating to a FacebookInterstitialAdWrapper. create pairs the wrapper with a
 * FacebookInterstitialAdListenerAdapter built from it. Requesting, showing and destroying the ad
 * go to the wrapper, while listeners are registered on the adapter.
 */
package com.zenrolio.foundation.advertising.facebook;

import android.content.Context;

import com.zenrolio.foundation.advertising.provider.content.IInterstitialAdUnitListener;
import com.zenrolio.foundation.android.i.a.e.CacheableInterstitialAdRequest;
import com.zenrolio.foundation.android.i.a.e.ReceivedAdListener;

public class FacebookCacheableInterstitialAdRequest implements CacheableInterstitialAdRequest {

    /**
     * The key that FacebookAdmobInterstitialAdapter reads from the custom event's JSON parameters.
     */
    public static final String PLACEMENT_ID_KEY = "placement_id";

    public static CacheableInterstitialAdRequest create(Context context, String placementId) {
        FacebookInterstitialAdWrapper wrapper = FacebookInterstitialAdWrapper.create(context, placementId);
        FacebookInterstitialAdListenerAdapter listenerAdapter = new FacebookInterstitialAdListenerAdapter(wrapper);
        return new FacebookCacheableInterstitialAdRequest(wrapper, listenerAdapter);
    }

    private final FacebookInterstitialAdWrapper adWrapper;
    private final FacebookInterstitialAdListenerAdapter adListenerAdapter;

    public FacebookCacheableInterstitialAdRequest(FacebookInterstitialAdWrapper adWrapper, FacebookInterstitialAdListenerAdapter adListenerAdapter) {
        this.adWrapper = adWrapper;
        this.adListenerAdapter = adListenerAdapter;
    }

    @Override
    public void destroy() {
        adWrapper.destroy();
    }

    @Override
    public String getSearchModifier() {
        return adWrapper.getSearchModifier();
    }

    @Override
    public void handleReceivedAd(ReceivedAdListener listener) {
        // No extra step is needed before the ad counts as received; the listener is called
        // directly.
        listener.onReceivedAd();
    }

    @Override
    public void handleShowAd() {
        adWrapper.show();
    }

    @Override
    public void start() {
        adWrapper.requestNewAd();
    }

    @Override
    public void addListener(IInterstitialAdUnitListener listener) {
        // Listeners are kept by the adapter, not by this request or by the wrapper.
        adListenerAdapter.addListener(listener);
    }
}
