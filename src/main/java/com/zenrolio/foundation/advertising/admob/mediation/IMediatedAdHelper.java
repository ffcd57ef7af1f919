/*
 * Gives mediated ad code access to the helper running it: its execution context, its mediated ad
 * size, its pause state, a bid coordinator of the chosen type and a provider status listener. It
 * also offers a place to register ad requests and look up a completed one.
 */
package com.zenrolio.foundation.advertising.admob.mediation;

import com.zenrolio.foundation.advertising.IAdExecutionContext;
import com.zenrolio.foundation.advertising.mediation.IAdProviderStatusListener;
import com.google.android.gms.ads.AdSize;

import com.zenrolio.foundation.advertising.mediation.MediatedAdRequest;

public interface IMediatedAdHelper<TBidCoordinator> {
    IAdExecutionContext getExecutionContext();

    AdSize getMediatedAdSize();

    boolean isPaused();

    void registerAdRequest(MediatedAdRequest adRequest);

    MediatedAdRequest findCompletedRequest();

    TBidCoordinator getBidCoordinator();

    IAdProviderStatusListener getAdProviderStatusListener();
}
