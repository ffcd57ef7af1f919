/*
 * Adapts a FastlaneAdLoaderWrapper and its RubiconFastlaneAdListenerAdapter to the d interface, so
 * the prefetch can be driven like other requests. create builds both from the same RFMAdRequest,
 * and start issues the prefetch. destroy and handleReceivedAd do nothing, because this class holds
 * no ad object to hand over or release.
 */
package com.zenrolio.foundation.advertising.admob.adapter.rubicon;

import android.app.Activity;

import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.android.a.c.a.h;
import com.syrodex.sdk.RFMAdRequest;

public class RubiconFastlaneCacheableAdRequest implements d
{
    private final FastlaneAdLoaderWrapper adLoaderWrapper;
    private final RubiconFastlaneAdListenerAdapter adListenerAdapter;

    public RubiconFastlaneCacheableAdRequest(FastlaneAdLoaderWrapper adLoaderWrapper, RubiconFastlaneAdListenerAdapter adListenerAdapter)
    {
        this.adLoaderWrapper = adLoaderWrapper;
        this.adListenerAdapter = adListenerAdapter;
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void handleReceivedAd(h cacheableAdHandler)
    {
        // Do nothing
    }

    @Override
    public void start()
    {
        adLoaderWrapper.loadAd(adListenerAdapter);
    }

    @Override
    public void addListener(IAdUnitListener listener)
    {
        adListenerAdapter.addListener(listener);
    }

    /**
     * Building the loader wrapper also triggers RubiconAdWrapper initialization. It replaces the
     * shared RFMFastLane if this activity differs from the last one seen.
     */
    public static d create(Activity activity, RFMAdRequest rubiconRequestParams, double bidLifespanSeconds)
    {
        FastlaneAdLoaderWrapper adLoaderWrapper = new FastlaneAdLoaderWrapper(activity, rubiconRequestParams);
        RubiconFastlaneAdListenerAdapter adListenerAdapter = new RubiconFastlaneAdListenerAdapter(rubiconRequestParams, bidLifespanSeconds);
        return new RubiconFastlaneCacheableAdRequest(adLoaderWrapper, adListenerAdapter);
    }

}
