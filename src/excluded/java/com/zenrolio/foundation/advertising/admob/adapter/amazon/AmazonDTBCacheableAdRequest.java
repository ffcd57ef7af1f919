/*
 * Adapts a DTBAdLoaderWrapper to the d interface so an Amazon bid request can be started like the
 * other requests. create builds the loader at once from size, app key and slot. It pairs the
 * loader with an AmazonDTBAdListenerAdapter that carries targeting, helper factory and bid
 * lifespan. start hands that adapter to the loader, and added listeners join the same adapter.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon;

import android.content.Context;

import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.android.a.c.a.h;
import com.zenrolio.foundation.advertising.admob.mediation.IMediatedAdHelperFactory;
import com.zenrolio.foundation.j.r;

public class AmazonDTBCacheableAdRequest implements d {
    public static final String SLOT_UUID_KEY = "slot";
    public static final String APP_ID_KEY = "app";
    private final DTBAdLoaderWrapper adLoaderWrapper;
    private final AmazonDTBAdListenerAdapter adListenerAdapter;
    
    public static d create(final Context context, final r adSize, final String appKey, final String slotUUID, final IUserTargetingInformation userTargetingInformation, final IMediatedAdHelperFactory mediatedAdHelperFactory, final double bidLifespanSeconds) {
        final DTBAdLoaderWrapper dtbAdLoaderWrapper = new DTBAdLoaderWrapper(context, adSize, appKey, slotUUID);
        return new AmazonDTBCacheableAdRequest(dtbAdLoaderWrapper, new AmazonDTBAdListenerAdapter(userTargetingInformation, mediatedAdHelperFactory, bidLifespanSeconds));
    }
    
    public AmazonDTBCacheableAdRequest(final DTBAdLoaderWrapper adLoaderWrapper, final AmazonDTBAdListenerAdapter adListenerAdapter) {
        this.adLoaderWrapper = adLoaderWrapper;
        this.adListenerAdapter = adListenerAdapter;
    }
    
    /**
     * No view is held, so there is nothing to release.
     */
    public void destroy() {
    }
    
    /**
     * Left empty because this request produces no ad view; results reach callers only through the
     * listener adapter.
     */
    public void handleReceivedAd(final h receiver) {
    }
    
    public void start() {
        // Each call issues a new load on the same loader and adapter.
        this.adLoaderWrapper.loadAd(this.adListenerAdapter);
    }
    
    public void addListener(final IAdUnitListener adUnitListener) {
        this.adListenerAdapter.addListener(adUnitListener);
    }
}
