package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.provider.internal.IAdUnitListener;

/**
 * Told what becomes of a banner's request, and when its ad opens or closes a full screen.
 */
public interface IBannerAdUnitListener extends IAdUnitListener {
    /**
     * Pairs with onAdCollapsed; the adapter base passes both on to each listener.
     */
    void onAdExpanded(String information);

    void onAdCollapsed();
}
