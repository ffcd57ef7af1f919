/*
 * Plugs an AdMob banner into the BaseCustomEventBanner path: its createBannerAdRequest hook turns
 * a context, size and JSON parameter object into an AdmobCacheableBannerAdRequest, and getAdType
 * names AdMobBannerAdUnitConfiguration as its type.
 */
package com.zenrolio.foundation.advertising.admob;

import android.content.Context;

import com.zenrolio.foundation.advertising.admob.configuration.AdMobBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.admob.mediation.BaseCustomEventBanner;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.google.android.gms.ads.AdSize;

import org.json.JSONException;
import org.json.JSONObject;

import v4.BannerAdRequest;

import x6.Logger;
import x6.LoggerFactory;

public class AdmobCustomAdmobAdapter extends BaseCustomEventBanner {
    private static final Logger log = LoggerFactory.getLogger("AdmobCustomAdmobAdapter");

    public AdmobCustomAdmobAdapter() {
        super(log);
    }

    @Override
    protected BannerAdRequest createBannerAdRequest(Context context, AdSize adSize, JSONObject jsonObject) throws JSONException {
        return AdmobCacheableBannerAdRequest.create(context, jsonObject.getString("id"), adSize);
    }

    @Override
    protected Class<? extends AdUnitConfiguration> getAdType() {
        return AdMobBannerAdUnitConfiguration.class;
    }
}
