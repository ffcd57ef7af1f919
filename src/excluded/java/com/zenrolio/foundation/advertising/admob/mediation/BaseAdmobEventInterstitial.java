/*
 * Supplies the interstitial parts of the shared AdMob event pipeline and adds show(). Each built
 * request is wrapped in a new cached interstitial object instead of being stored through
 * AdRequestCache. No cached interstitial is ever looked up, and a shared empty interstitial
 * request stands for no ad.
 */
package com.zenrolio.foundation.advertising.admob.mediation;

import android.content.Context;

import com.zenrolio.foundation.advertising.provider.content.IInterstitialAdUnitListener;

import org.json.JSONException;
import org.json.JSONObject;

import cache.CachedInterstitialAdRequest;
import cache.CachedInterstitialAdRequestImpl;
import cache.EmptyInterstitialAdRequest;
import cache.InterstitialAdRequest;
import cache.InterstitialAdRequestListener;

import logging.Logger;

import bidding.InterstitialBidCoordinator;

public abstract class BaseAdmobEventInterstitial extends BaseAdmobEvent<InterstitialAdRequest, CachedInterstitialAdRequest, InterstitialAdRequestListener, IInterstitialAdUnitListener, InterstitialBidCoordinator> {
    protected BaseAdmobEventInterstitial(Logger log) {
        super(log);
    }

    /**
     * Displays the request attached by the loader; before any attach or after destroy there is
     * none, so only a warning is logged.
     */
    protected void show() {
        if (currentAdRequest != null) {
            currentAdRequest.show();
            return;
        }
        log.warn("Received request to show interstitial ad with no current ad request!");
    }

    @Override
    protected CachedInterstitialAdRequest cacheAdRequest(Context context, String label, String requestKey, InterstitialAdRequest adRequest) {
        // Creates a new wrapper on each call instead of going through the shared cache.
        return new CachedInterstitialAdRequestImpl(context, label, requestKey, adRequest);
    }

    @Override
    protected InterstitialAdRequest createAdRequestFormat(IMediatedAdHelper<InterstitialBidCoordinator> adHelper, Context context, JSONObject serverData) throws JSONException {
        // The mediated helper is not passed on; interstitial creation uses only the context and
        // server data.
        return createInterstitialAdRequest(context, serverData);
    }

    protected abstract InterstitialAdRequest createInterstitialAdRequest(Context context, JSONObject serverData) throws JSONException;

    @Override
    protected CachedInterstitialAdRequest findCachedAdRequest(Context context, String label, String requestKey, int requestTimeoutLimitSeconds) {
        // Always null, so lookup never reuses a cached interstitial.
        return null;
    }

    @Override
    protected InterstitialAdRequest noAdAvailable() {
        return EmptyInterstitialAdRequest.NO_AD;
    }
}
