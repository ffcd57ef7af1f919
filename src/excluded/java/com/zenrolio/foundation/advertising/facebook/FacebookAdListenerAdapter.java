/*
 * Turns the Audience Network banner callbacks into the shared listener events of
 * BannerAdUnitListenerAdapterBase and logs each one. FacebookAdUnit attaches one instance to each
 * banner it creates.
 */
package com.zenrolio.foundation.advertising.facebook;

import com.zenrolio.foundation.advertising.provider.BannerAdUnitListenerAdapterBase;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import e.a.c.f.g.Logger;
import e.a.c.f.g.LoggerFactory;

public class FacebookAdListenerAdapter extends BannerAdUnitListenerAdapterBase
        implements AdListener {

    private static final Logger log = LoggerFactory.getLogger("FacebookAdListenerAdapter");

    @Override
    public void onAdClicked(Ad ad) {
        log.debug("onAdClicked");
        // A click is reported both as a click and as an expansion, so listeners see onAdExpanded
        // right after onAdClicked.
        this.onAdClicked();

        this.onAdExpanded();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        log.debug("onAdLoaded");
        this.onReceivedAd();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        log.debug("onError. Error: " + error.getErrorCode() + " - " + error.getErrorMessage());
        // The failure text passed on is only the SDK's error message, without the error code
        // logged above.
        this.onAdFailure(FacebookAdWrapper.formatFailureMessage(error));
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
