/*
 * Plugs Facebook interstitials into the AdMob custom-event base class. createInterstitialAdRequest
 * turns the JSON parameters into a FacebookCacheableInterstitialAdRequest for the placement id,
 * and getAdType reports the banner configuration class.
 */
package com.zenrolio.foundation.advertising.facebook;

import android.content.Context;

import com.zenrolio.foundation.advertising.admob.mediation.BaseCustomEventInterstitial;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.android.i.a.e.CacheableInterstitialAdRequest;

import e.a.c.f.g.Logger;
import e.a.c.f.g.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAdmobInterstitialAdapter extends BaseCustomEventInterstitial {

    private static final Logger log = LoggerFactory.getLogger("FacebookAdmobInterstitialAdapter");

    public FacebookAdmobInterstitialAdapter() {
        super(log);
    }

    @Override
    protected CacheableInterstitialAdRequest createInterstitialAdRequest(Context context, JSONObject parameters) throws JSONException {
        // getString throws JSONException when placement_id is missing, and that exception passes
        // to the caller instead of producing a request.
        return FacebookCacheableInterstitialAdRequest.create(context, parameters.getString(FacebookCacheableInterstitialAdRequest.PLACEMENT_ID_KEY));
    }

    @Override
    protected Class<? extends AdUnitConfiguration> getAdType() {
        return FacebookBannerAdUnitConfiguration.class;
    }
}
