/*
 * Bridges Facebook ad callbacks into the shared ad-unit listener base: a load error is logged and
 * reported as a failure, a successful load is reported as a received ad, and a click is only
 * logged.
 */
package com.zenrolio.foundation.advertising.facebook;

import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;
import com.zenrolio.foundation.f.b.f;
import com.zenrolio.foundation.f.b.h;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FacebookListenerAdapter extends AdUnitListenerAdapterBase implements AdListener {
    private static final f log = h.a("FacebookListenerAdapter");

    @Override
    public void onError(Ad ad, AdError adError) {
        log.a("onError. Error: " + adError.getErrorCode() + " - " + adError.getErrorMessage());
        // The failure text comes from FacebookAdWrapper.formatFailureMessage, not from the code
        // and message logged just above.
        onFailedToReceiveAd(FacebookAdWrapper.formatFailureMessage(adError));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        log.a("onAdLoaded");
        onReceivedAd();
    }

    @Override
    public void onAdClicked(Ad ad) {
        log.a("onAdClicked");
    }
}
