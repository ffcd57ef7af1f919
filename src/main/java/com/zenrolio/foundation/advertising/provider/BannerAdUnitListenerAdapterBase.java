/*
 * Fans every banner callback out to the listeners held by the base class, in the order they were
 * added. Each loop walks a copy of the list. A listener that calls removeListener, or adds a
 * listener during a call, therefore causes no ConcurrentModificationException. Listeners added
 * that way first hear the next callback, and removed ones still hear the current one.
 * setMediatedProviderStatus and simulateAdFailure let the owner raise the same callbacks itself.
 */
package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.AdStatus;
import com.zenrolio.foundation.advertising.provider.internal.AdUnitListenerAdapterBase;

import java.util.ArrayList;

/**
 * Passes a banner provider's callbacks on to every listener added (a listener may remove all
 * listeners while it is told).
 */
public class BannerAdUnitListenerAdapterBase extends AdUnitListenerAdapterBase<IBannerAdUnitListener>
        implements IBannerAdUnitListener {

    /**
     * Clears every listener at once; this class has no way to remove a single one.
     */
    public void removeListener() {
        listeners.clear();
    }

    public void setMediatedProviderStatus(Class<? extends AdUnitConfiguration> adType, String status, AdStatus adStatus) {
        onUpdateMediatedProviderStatus(adType, status, adStatus);
    }

    /**
     * Reaches all listeners exactly as if the provider itself had sent onAdFailure.
     */
    public void simulateAdFailure(String information) {
        onAdFailure(information);
    }

    @Override
    public void onUpdateMediatedProviderStatus(Class<? extends AdUnitConfiguration> adType, String status, AdStatus adStatus) {
        // Copying the list first keeps the loop valid if a listener changes the list during
        // dispatch.
        for (IBannerAdUnitListener listener : new ArrayList<>(listeners)) {
            listener.onUpdateMediatedProviderStatus(adType, status, adStatus);
        }
    }

    @Override
    public void onReceivedAd() {
        for (IBannerAdUnitListener listener : new ArrayList<>(listeners)) {
            listener.onReceivedAd();
        }
    }

    @Override
    public void onLeaveApplication() {
        for (IBannerAdUnitListener listener : new ArrayList<>(listeners)) {
            listener.onLeaveApplication();
        }
    }

    @Override
    public void onAdFailure(String information) {
        for (IBannerAdUnitListener listener : new ArrayList<>(listeners)) {
            listener.onAdFailure(information);
        }
    }

    @Override
    public void onAdExpanded(String information) {
        for (IBannerAdUnitListener listener : new ArrayList<>(listeners)) {
            listener.onAdExpanded(information);
        }
    }

    @Override
    public void onAdCollapsed() {
        for (IBannerAdUnitListener listener : new ArrayList<>(listeners)) {
            listener.onAdCollapsed();
        }
    }

    @Override
    public void onAdClicked() {
        for (IBannerAdUnitListener listener : new ArrayList<>(listeners)) {
            listener.onAdClicked();
        }
    }
}
