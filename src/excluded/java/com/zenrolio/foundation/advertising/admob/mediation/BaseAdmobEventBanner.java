/*
 * Supplies the banner parts of the shared AdMob event pipeline. Requests are cached and looked up
 * through AdRequestCache by context, label and request key. Building is left to a subclass, which
 * receives the helper's mediated ad size, and a shared empty banner request stands for no ad.
 */
package com.zenrolio.foundation.advertising.admob.mediation;

import android.content.Context;

import com.zenrolio.foundation.advertising.provider.IBannerAdUnitListener;
import com.google.android.gms.ads.AdSize;

import org.json.JSONException;
import org.json.JSONObject;

import cache.AdRequestCache;
import cache.BannerAdRequest;
import cache.CachedBannerAdRequest;
import cache.BannerAdRequestListener;
import cache.EmptyBannerAdRequest;

import logging.Logger;

import bidding.BannerBidCoordinator;

public abstract class BaseAdmobEventBanner extends BaseAdmobEvent<BannerAdRequest, CachedBannerAdRequest, BannerAdRequestListener, IBannerAdUnitListener, BannerBidCoordinator> {
    protected BaseAdmobEventBanner(Logger log) {
        super(log);
    }

    @Override
    protected CachedBannerAdRequest cacheAdRequest(Context context, String label, String requestKey, BannerAdRequest adRequest) {
        // Stored through AdRequestCache so a later request with the same label and key can be
        // found by findCachedAdRequest.
        return AdRequestCache.cacheRequest(context, label, requestKey, adRequest);
    }

    @Override
    protected BannerBidCoordinator getBidCoordinator() {
        // Returns the banner coordinator held by the mediated helper, unchanged.
        return super.getBidCoordinator();
    }

    @Override
    protected BannerAdRequest createAdRequestFormat(IMediatedAdHelper<BannerBidCoordinator> adHelper, Context context, JSONObject serverData) throws JSONException {
        // The size comes from the mediated helper, so subclasses receive only the size the helper
        // reports.
        return createBannerAdRequest(context, adHelper.getMediatedAdSize(), serverData);
    }

    protected abstract BannerAdRequest createBannerAdRequest(Context context, AdSize adSize, JSONObject serverData) throws JSONException;

    @Override
    protected CachedBannerAdRequest findCachedAdRequest(Context context, String label, String requestKey, int requestTimeoutLimitSeconds) {
        // The limit is the hard timeout from the server data, 45 seconds unless the data sets it.
        return AdRequestCache.findCachedRequest(context, label, requestKey, requestTimeoutLimitSeconds);
    }

    @Override
    protected BannerAdRequest noAdAvailable() {
        return EmptyBannerAdRequest.NO_AD;
    }
}
