/*
 * Serves Facebook banners as a MoPub custom mediation banner. createAdRequest builds a Facebook ad
 * wrapper sized from the MoPub view, attaches one listener adapter to it and returns both inside
 * an AdRequest. That request is then driven through the d interface: addListener forwards to the
 * adapter, start loads the ad, handleReceivedAd hands over the wrapper's view, and destroy
 * releases the wrapper.
 */
package com.zenrolio.foundation.advertising.facebook;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.mopub.mediation.CustomMoPubMediationBaseBanner;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.f.b.f;
import com.zenrolio.foundation.f.b.h;
import com.zenrolio.foundation.j.r;
import com.facebook.ads.AdSize;

public class FacebookMopubAdapter extends CustomMoPubMediationBaseBanner {
    private static final f log = h.a("FacebookMopubAdapter");

    public FacebookMopubAdapter() {
        super(log);
    }

    /**
     * The Facebook banner configuration class is reported as the mediated ad type.
     */
    @Override
    protected Class getMediatedAdType() {
        return FacebookBannerAdUnitConfiguration.class;
    }

    /**
     * Only mopubViewSize picks the Facebook height and adViewSize is not used: a field value of 90
     * gives BANNER_HEIGHT_90, while 50 gives BANNER_HEIGHT_50.
     */
    @Override
    protected d createAdRequest(
            Context context,
            r adViewSize,
            final String adUnitId,
            r mopubViewSize
    ) {
        // Choose between the two standard Facebook banner heights based on the MoPub view size.
        AdSize facebookAdSize = mopubViewSize.a >= 90 ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;

        // The same adapter instance is set as the wrapper's Facebook listener and kept in the
        // AdRequest. Listeners added later through addListener therefore receive this wrapper's
        // load and failure reports.
        FacebookListenerAdapter facebookListenerAdapter = new FacebookListenerAdapter();
        FacebookAdWrapper facebookAdWrapper = FacebookAdWrapper.create(context, adUnitId, facebookAdSize);
        facebookAdWrapper.setAdListener(facebookListenerAdapter);
        return new AdRequest(facebookAdWrapper, facebookListenerAdapter);
    }

    /**
     * Holds the wrapper and its listener adapter together, so each d call reaches the matching
     * Facebook object.
     */
    private static class AdRequest implements d {
        private final FacebookAdWrapper facebookAdWrapper;
        private final FacebookListenerAdapter facebookListenerAdapter;

        public AdRequest(FacebookAdWrapper facebookAdWrapper, FacebookListenerAdapter facebookListenerAdapter) {
            this.facebookAdWrapper = facebookAdWrapper;
            this.facebookListenerAdapter = facebookListenerAdapter;
        }

        @Override
        public void destroy() {
            facebookAdWrapper.destroy();
        }

        @Override
        public void handleReceivedAd(com.zenrolio.foundation.android.a.c.a.h listener) {
            // Passes the wrapper's view rather than the wrapper itself, unlike the Millennial and
            // MoPub requests, which pass their wrappers.
            listener.onReceivedAd(facebookAdWrapper.getView());
        }

        @Override
        public void start() {
            facebookAdWrapper.loadAd();
        }

        @Override
        public void addListener(IAdUnitListener listener) {
            facebookListenerAdapter.addListener(listener);
        }
    }
}
