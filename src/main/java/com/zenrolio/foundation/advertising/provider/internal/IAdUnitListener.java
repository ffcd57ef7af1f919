/*
 * Base callbacks shared by ad unit listeners. The banner listener extends them with expand and
 * collapse events, and the banner adapter forwards each of them to its listeners.
 */
package com.zenrolio.foundation.advertising.provider.internal;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.AdStatus;

/**
 * Told what becomes of an ad unit's request.
 */
public interface IAdUnitListener {
    void onAdClicked();

    void onAdFailure(String information);

    void onLeaveApplication();

    void onReceivedAd();

    void onUpdateMediatedProviderStatus(Class<? extends AdUnitConfiguration> adType, String status, AdStatus adStatus);
}
