/*
 * Bundles a MoPubWrapper with its banner listener adapter as one d request: start loads the
 * banner, handleReceivedAd hands the wrapper itself to the listener, addListener forwards to the
 * adapter and destroy releases the wrapper. The static create method builds and wires the pair.
 */
package com.zenrolio.foundation.advertising.mopub;

import android.app.Activity;

import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.android.a.c.a.h;
import com.zenrolio.foundation.advertising.admob.mediation.IMediatedAdHelperFactory;
import com.zenrolio.foundation.android.a.d.a.a_2;
import com.zenrolio.foundation.j.r;

public class MoPubCacheableAdRequest implements d {
    private final MoPubWrapper moPubWrapper;
    private final MoPubAdListenerAdapter moPubAdListenerAdapter;

    public MoPubCacheableAdRequest(MoPubWrapper moPubWrapper,
            MoPubAdListenerAdapter moPubAdListenerAdapter) {
        this.moPubWrapper = moPubWrapper;
        this.moPubAdListenerAdapter = moPubAdListenerAdapter;
    }

    @Override
    public void destroy() {
        moPubWrapper.destroy();
    }

    @Override
    public void handleReceivedAd(h listener) {
        listener.onReceivedAd(moPubWrapper);
    }

    @Override
    public void start() {
        moPubWrapper.loadAd();
    }

    @Override
    public void addListener(IAdUnitListener listener) {
        moPubAdListenerAdapter.addListener(listener);
    }

    /**
     * Builds the wrapper with the given targeting information and size before any listener is
     * attached.
     */
    public static d create(Activity context, String adUnitID, IUserTargetingInformation info, r size,
                                                     IMediatedAdHelperFactory mediatedAdHelperFactory) {
        MoPubWrapper moPubWrapper = new MoPubWrapper(context, adUnitID, info, size);
        
        a_2.a(moPubWrapper, size);

        // The adapter is given the wrapper and is also set as its banner listener, so MoPub's load
        // callbacks reach listeners added later through addListener. The mediated helper factory
        // is then stored in the wrapper's local extras under "ad_helper".
        MoPubAdListenerAdapter listenerAdapter = new MoPubAdListenerAdapter(moPubWrapper);
        moPubWrapper.setBannerAdListener(listenerAdapter);
        moPubWrapper.setMediatedAdHelperFactory(mediatedAdHelperFactory);
        return new MoPubCacheableAdRequest(moPubWrapper, listenerAdapter);
    }
}
