/*
 * Configures one Amazon DTBAdLoader for a given size and slot, and lets callers start loads with
 * an AmazonDTBAdListenerAdapter as the callback.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdLoader;
import com.amazon.device.ads.DTBAdSize;
import com.zenrolio.foundation.advertising.amazon.AmazonAdWrapper;
import com.zenrolio.foundation.j.r;

public class DTBAdLoaderWrapper {
    private final DTBAdLoader adLoader;
    
    public DTBAdLoaderWrapper(final Context context, final r adSize, final String appKey, final String slotUUID) {
        // Called before the loader is created, so AmazonAdWrapper's setup always runs before any
        // DTBAdLoader use.
        AmazonAdWrapper.ensureInitialized();
        this.adLoader = DTBAdLoader.Factory.createAdLoader(context);
        // DTBAdSize receives adSize.b first and adSize.a second, each passed through r.a.
        this.adLoader.setSizes(new DTBAdSize(r.a(adSize.b), r.a(adSize.a), slotUUID));
        // The app key is set through a static call on every construction, so the most recently
        // built loader decides the key in effect.
        AdRegistration.setAppKey(appKey);
    }
    
    public void loadAd(final AmazonDTBAdListenerAdapter amazonDTBAdListenerAdapter) {
        this.adLoader.loadAd(amazonDTBAdListenerAdapter);
    }
}
