/*
 * Wraps an AmazonAdWrapper view and its AmazonAdListenerAdapter as a d request. create prepares
 * the targeting options and the wrapper, and start loads with those options. handleReceivedAd
 * gives the wrapper itself to the handler, and destroy detaches and tears it down. Listeners added
 * here go to the listener adapter that create also hands to the wrapper, so load results reach
 * them through it.
 */
package com.zenrolio.foundation.advertising.amazon;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.ads.AdTargetingOptions;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.android.a.c.a.h;
import com.zenrolio.foundation.j.r;
import com.mopub.common.util.Views;

public class AmazonCacheableAdRequest implements d
{
    public static final String AD_UNIT_ID_KEY = "id";
    public static final String AD_UNIT_KINDLE_ID_KEY = "kindle_id";
    public static final String AD_ALLOW_728x90_KEY = "allow728x90";
    public static final String AD_FLOOR = "floor";

    private final AmazonAdWrapper amazonAdWrapper;
    private final AmazonAdListenerAdapter amazonAdListenerAdapter;
    private final AdTargetingOptions adTargetingOptions;

    public AmazonCacheableAdRequest(AmazonAdWrapper adWrapper, AmazonAdListenerAdapter adListenerAdapter, AdTargetingOptions adTargetingOptions)
    {
        amazonAdWrapper = adWrapper;
        amazonAdListenerAdapter = adListenerAdapter;
        this.adTargetingOptions = adTargetingOptions;
    }

    @Override
    public void destroy()
    {
        // The view is taken out of its parent layout and its listener cleared before the wrapper
        // is destroyed.
        Views.removeFromParent(amazonAdWrapper);
        amazonAdWrapper.setListener(null);
        amazonAdWrapper.destroy();
    }

    @Override
    public void handleReceivedAd(h cacheableAdHandler)
    {
        // The received ad is the wrapper object itself. This request keeps its own reference, so a
        // later destroy acts on the same view the handler received.
        cacheableAdHandler.onReceivedAd(amazonAdWrapper);
    }

    @Override
    public void start()
    {
        amazonAdWrapper.loadAd(adTargetingOptions);
    }

    @Override
    public void addListener(IAdUnitListener listener)
    {
        amazonAdListenerAdapter.addListener(listener);
    }

    /**
     * context must be an Activity, because it is cast for AmazonAdWrapper.create; any other
     * Context throws ClassCastException.
     */
    public static d create(Context context, r adSize, String amazonAdUnitId,
            r parentLayoutSize, final double bidFloor, boolean isTestMode)
    {
        AdTargetingOptions adTargetingOptions = new AdTargetingOptions();
        // A floor at or below 0.001 leaves no floor price set. Larger floors are scaled by one
        // million and truncated to long, e.g. 0.25 becomes 250000 and 1.2345678 becomes 1234567.
        if (bidFloor > 0.001)
        {
            adTargetingOptions.setFloorPrice((long) (1000000 * bidFloor));
        }

        AmazonAdListenerAdapter amazonAdListenerAdapter = new AmazonAdListenerAdapter();
        AmazonAdWrapper adWrapper = AmazonAdWrapper.create((Activity) context, amazonAdListenerAdapter, parentLayoutSize, adSize, amazonAdUnitId, isTestMode);
        return new AmazonCacheableAdRequest(adWrapper, amazonAdListenerAdapter, adTargetingOptions);
    }
}
