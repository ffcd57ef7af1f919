/*
 * Static helper that sends one named event per interstitial status step to the runtime's logger.
 * The event name tells poststitial from interstitial, and the status and provider go in as string
 * parameters.
 */
package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.mediation.AdStatus;

import app.events.EventParameter;
import app.events.NamedEvent;
import runtime.RuntimeEnvironment;

/**
 * Logs the steps of interstitial requests as events.
 */
public final class LoggingAdStatusListener {
    private LoggingAdStatusListener() {
    }

    public static void logInterstitialProviderEvent(AdStatus.Type type, boolean isPoststitial, String provider) {
        RuntimeEnvironment.getInstance().getLogger().logEvent(new NamedEvent(
            isPoststitial ? "PoststitialProvider" : "InterstitialProvider",
            EventParameter.ofString("status", type.name()), EventParameter.ofString("provider", provider)));
    }
}
