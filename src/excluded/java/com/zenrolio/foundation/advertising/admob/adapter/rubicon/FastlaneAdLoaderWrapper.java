/*
 * Runs one RFMFastLane prefetch per request. The constructor makes sure RubiconAdWrapper is
 * initialized and picks up a shared RFMFastLane. loadAd then marks its request as current before
 * prefetching with a caller-supplied listener adapter.
 */
package com.zenrolio.foundation.advertising.admob.adapter.rubicon;

import android.app.Activity;

import com.zenrolio.foundation.advertising.rubicon.RubiconAdWrapper;
import com.syrodex.sdk.RFMAdRequest;
import com.syrodex.sdk.RFMFastLane;

public class FastlaneAdLoaderWrapper
{
    /**
     * Shared by every instance. The RFMFastLane is rebuilt only when a different Activity object
     * is passed, compared by reference, so requests from the same Activity reuse one instance.
     */
    private static Activity initializedActivity;
    private static RFMFastLane rfmFastLane;

    private final RFMAdRequest rubiconRequestParams;

    public FastlaneAdLoaderWrapper(Activity activity, RFMAdRequest rubiconRequestParams)
    {
        RubiconAdWrapper.ensureInitialized();

        this.rubiconRequestParams = rubiconRequestParams;

        if (activity != initializedActivity)
        {
            rfmFastLane = new RFMFastLane(activity);
            initializedActivity = activity;
        }
    }

    public void loadAd(RubiconFastlaneAdListenerAdapter adListenerAdapter)
    {
        RubiconAdWrapper.setCurrentFastlaneAdRequest(rubiconRequestParams);
        rfmFastLane.preFetchAd(rubiconRequestParams, adListenerAdapter);
    }
}
