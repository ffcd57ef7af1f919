/*
 * Serves Millennial banners as an AdMob custom event banner. It offers two candidate sizes, and
 * createAdRequest passes the chosen best-fit size and the placement id from the extras to
 * MillennialCacheableAdRequest.
 */
package com.zenrolio.foundation.advertising.millennial;

import android.app.Activity;

import com.zenrolio.foundation.advertising.admob.mediation.BaseCustomEventBanner;
import com.zenrolio.foundation.advertising.configuration.MillennialBannerAdUnitConfiguration;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.f.b.f;
import com.zenrolio.foundation.f.b.h;
import com.zenrolio.foundation.j.r;

import org.json.JSONException;
import org.json.JSONObject;

public class MillennialAdmobCustomAdapter extends BaseCustomEventBanner {
    private static final f log = h.a("MillennialAdmobCustomAdapter");

    /**
     * Lists 728x90 before 320x50, and getCandidateSizes returns this same array whatever the
     * extras contain.
     */
    public static final r[] CANDIDATE_SIZES_ALL = new r[] {
            MillennialAdmobCustomAdapter.ADSIZE_728x90,
            MillennialAdmobCustomAdapter.ADSIZE_320x50 };

    public MillennialAdmobCustomAdapter() {
        super(log);
    }

    @Override
    protected r[] getCandidateSizes(final JSONObject extra) {
        return CANDIDATE_SIZES_ALL;
    }

    @Override
    protected d createAdRequest(final Activity context, final r bestFitSize, final JSONObject extras,
            final r originalRequestSize) throws JSONException {
        // getString throws JSONException when the extras have no "id" key, so a missing placement
        // id stops request creation instead of passing null; originalRequestSize is not used.
        return MillennialCacheableAdRequest.createForMillennial(context, bestFitSize, extras.getString("id"));
    }

    @Override
    protected Class getAdType() {
        return MillennialBannerAdUnitConfiguration.class;
    }
}
