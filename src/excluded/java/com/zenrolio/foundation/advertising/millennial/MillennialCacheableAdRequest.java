/*
 * Wraps a Millennial or Nexage banner wrapper and its listener adapter as one d request: start
 * asks the wrapper for an ad, handleReceivedAd hands over the wrapper itself, addListener forwards
 * to the adapter and destroy releases the wrapper. The two static factories differ in whether they
 * pass a dcn to the shared create method, which picks the wrapper type from it.
 */
package com.zenrolio.foundation.advertising.millennial;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.nexage.NexageAdWrapper;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.android.a.c.a.h;
import com.zenrolio.foundation.android.a_2;
import com.zenrolio.foundation.j.r;

public class MillennialCacheableAdRequest implements d {
    private final MillennialAdWrapper millennialAdWrapper;
    private final MillennialAdListenerAdapter millennialListenerAdapter;

    public MillennialCacheableAdRequest(MillennialAdWrapper millennialAdWrapper,
            MillennialAdListenerAdapter millennialListenerAdapter) {
        this.millennialAdWrapper = millennialAdWrapper;
        this.millennialListenerAdapter = millennialListenerAdapter;
    }

    @Override
    public void destroy() {
        millennialAdWrapper.destroy();
    }

    @Override
    public void handleReceivedAd(h listener) {
        listener.onReceivedAd(millennialAdWrapper);
    }

    @Override
    public void start() {
        millennialAdWrapper.getAd();
    }

    @Override
    public void addListener(IAdUnitListener listener) {
        millennialListenerAdapter.addListener(listener);
    }

    public static d createForMillennial(Context context, r adSize, String placementId) {
        return create(context, adSize, placementId, null);
    }

    /**
     * position must not be null. "auto" is resolved from the requested size: an adSize whose a
     * field is 90 or more becomes "leader", while a smaller one, such as 50, becomes "banner".
     */
    public static d createForNexage(Context context, r adSize, String position, String dcn) {
        if (position.equals("auto")) {
            position = adSize.a >= 90 ? "leader" : "banner";
        }

        // The size is taken from the position, not from adSize, so adSize matters here only for
        // resolving "auto". A null dcn falls back to the global dcn, so create takes the Nexage
        // branch unless that is also null.
        return create(context, NexageBannerAdUnitConfiguration.getSizeFromPosition(position), position,
                dcn == null ? NexageBannerAdUnitConfiguration.getGlobalDcn() : dcn);
    }

    private static d create(final Context context,r adSize, final String placementIdOrPosition, final String dcn) {
        // Runs on every request, before either wrapper is built.
        MMSDKHelper.initializeIfNeed(a_2.a());

        final MillennialAdWrapper adWrapper;

        // A null dcn means Millennial, where the string is a placement id used with adSize;
        // otherwise it is a Nexage position and adSize is not passed on. Both factories yield a
        // MillennialAdWrapper, so the listener setup below is shared.
        if (dcn == null) {
            adWrapper = MillennialAdWrapper.createMillennial(context, placementIdOrPosition, adSize);
        } else {
            adWrapper = NexageAdWrapper.createNexage(context, placementIdOrPosition, dcn);
        }

        MillennialAdListenerAdapter millennialAdapter = new MillennialAdListenerAdapter();

        adWrapper.setListener(millennialAdapter);
        adWrapper.setTag("MillennialNexage Ads");
        return new MillennialCacheableAdRequest(adWrapper, millennialAdapter);
    }
}
