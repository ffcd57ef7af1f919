/*
 * Turns Amazon DTB bid callbacks into events for the listeners held by AdUnitListenerAdapterBase.
 * A failure is reported with an "HBT: " prefix and the formatted AdError. A response with at least
 * one ad hands its first ad's size and MoPub keywords to b_2.a, together with a factory and the
 * bid lifespan; that factory later builds a MoPubCacheableAdRequest for the given activity. Every
 * path through this class ends in onFailedToReceiveAd, so it never reports an ad as received.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon;

import android.app.Activity;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.zenrolio.foundation.advertising.amazon.AmazonAdWrapper;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mopub.MoPubCacheableAdRequest;
import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.advertising.admob.mediation.IMediatedAdHelperFactory;
import com.zenrolio.foundation.android.a.d.a.b_2;
import com.zenrolio.foundation.android.a.d.a.d;
import com.zenrolio.foundation.f.b.f;
import com.zenrolio.foundation.f.b.h;
import com.zenrolio.foundation.j.r;

class AmazonDTBAdListenerAdapter extends AdUnitListenerAdapterBase implements DTBAdCallback {
    private static final f log = h.a("AmazonDTBAdListenerAdapter");
    private final IUserTargetingInformation userTargetingInformation;
    private final IMediatedAdHelperFactory mediatedAdHelperFactory;
    /**
     * Passed unchanged to b_2.a with each bid; adapters made by AmazonDTBAdUnit carry 0.0 here.
     */
    private final double bidLifespanSeconds;
    
    public AmazonDTBAdListenerAdapter(final IUserTargetingInformation userTargetingInformation, final IMediatedAdHelperFactory mediatedAdHelperFactory, final double bidLifespanSeconds) {
        this.userTargetingInformation = userTargetingInformation;
        this.mediatedAdHelperFactory = mediatedAdHelperFactory;
        this.bidLifespanSeconds = bidLifespanSeconds;
    }
    
    @Override
    public void onFailure(final AdError adError) {
        this.onFailedToReceiveAd("HBT: " + AmazonAdWrapper.formatFailureMessage(adError));
    }
    
    @Override
    public void onSuccess(final DTBAdResponse dtbAdResponse) {
        // Only the first returned ad is used; any further entries in getDTBAds are ignored.
        if (dtbAdResponse.getAdCount() > 0) {
            final DTBAdSize dtbAdSize = dtbAdResponse.getDTBAds().get(0);
            // Registers the bid; the actual ad is later served through MoPub
            b_2.a("amazon", dtbAdSize.getWidth(), dtbAdSize.getHeight(), dtbAdResponse.getMoPubKeywords(), new d() {
                public com.zenrolio.foundation.android.a.c.a.d activate(final Activity activity, final String adUnitId) {
                    r adSize;
                    // Only a height exactly equal to the a field of ADSIZE_728x90 picks that size;
                    // every other height falls back to ADSIZE_320x50.
                    if (dtbAdSize.getHeight() == AdUnitConfiguration.ADSIZE_728x90.a) {
                        adSize = AdUnitConfiguration.ADSIZE_728x90;
                    }
                    else {
                        adSize = AdUnitConfiguration.ADSIZE_320x50;
                    }
                    // Builds the MoPub request using b_2.a() for the ad unit, plus this adapter's
                    // targeting info and helper factory; for adapters made by AmazonDTBAdUnit,
                    // that factory is null.
                    return MoPubCacheableAdRequest.create(activity, b_2.a(), AmazonDTBAdListenerAdapter.this.userTargetingInformation, adSize, AmazonDTBAdListenerAdapter.this.mediatedAdHelperFactory);
                }
            }, this.bidLifespanSeconds);
            // A good bid still ends in a failure callback, with a message marking it as expected,
            // since no ad view exists at this point.
            this.onFailedToReceiveAd("HBT: No ad expected (bid request).");
            return;
        }
        // Reached when getAdCount() is zero or less.
        this.onFailedToReceiveAd("HBT: Did not get expected bid data in successful ad response call!");
    }
}
