/*
 * Logs analytics events and log lines for one interstitial showing, tagged with a context name.
 * Constructing the listener logs a start event at once. Each display, dismiss or error callback
 * then logs two events: an "Interstitial" event with a status and context, and an
 * "InterstitialProvider" event that adds the ad's provider name and expired flag. Because the
 * context is fixed at construction, each instance serves one context.
 */
package com.zenrolio.foundation.advertising.provider.content;

import app.events.EventParameter;
import app.events.NamedEvent;
import com.zenrolio.foundation.android.AndroidApplication;
import events.EventLogger;
import logging.LoggerFactory;
import logging.Logger;

public class LoggingInterstitialAdShowListener implements OnAdShowListener {

	private static final Logger log = LoggerFactory.getLogger(LoggingInterstitialAdShowListener.class.getSimpleName());
	private final EventLogger logger;
	private final String contextName;
	
	public LoggingInterstitialAdShowListener(String interstitialContext) {
		super();
		contextName = interstitialContext;
		logger = AndroidApplication.getLogger();
		// Logged in the constructor, so creating a listener counts as a start even if no callback
		// ever follows.
		logger.logEvent(createInterstitialStart(interstitialContext));
	}

	@Override
	public void onDismiss(AdInfo info) {
		logger.logEvent(createInterstitialDismissed(contextName));
		logger.logEvent(createInterstitialProviderDismissed(info.getName(), contextName, info.isExpired()));
		// %08X prints the info's hash code as eight hex digits, for example 255 as 000000FF, which
		// tells different ad objects apart in the log.
		log.info("Dismissed interstitial '%s' (%08X)", contextName, info.hashCode());
	}

	@Override
	public void onDisplay(AdInfo info) {
		logger.logEvent(createInterstitialDisplayed(contextName));
		logger.logEvent(createInterstitialProviderDisplayed(info.getName(), contextName, info.isExpired()));
		log.info("Displaying interstitial '%s' (%08X)", contextName, info.hashCode());
	}

	@Override
	public void onError(String message, AdInfo info) {
		// In this event the Context parameter carries the error message; contextName appears only
		// in the provider event.
		logger.logEvent(createInterstitialFailed(message));
		logger.logEvent(createInterstitialProviderFailed(info.getName(), contextName, info.isExpired()));
		log.info("Error in interstitial '%s' (%08X)", contextName, info.hashCode());
	}

	
	private static NamedEvent createInterstitialDisplayed(String context) {
		return new InterstitialEvent("Displayed", context);
	}

	private static NamedEvent createInterstitialDismissed(String context) {
		return new InterstitialEvent("Dismissed", context);
	}
	
	private static NamedEvent createInterstitialFailed(String context) {
		return new InterstitialEvent("Failed", context);
	}
	
	private static NamedEvent createInterstitialStart(String context) {
		return new StartInterstitialEvent(context);
	}
	
	private static NamedEvent createInterstitialProviderDisplayed(String provider, String context, boolean isExpired) {
		return new InterstitialProviderEvent(provider, "Displayed", context, isExpired);
	}

	private static NamedEvent createInterstitialProviderDismissed(String provider, String context, boolean isExpired) {
		return new InterstitialProviderEvent(provider, "Dismissed", context, isExpired);
	}
	
	private static NamedEvent createInterstitialProviderFailed(String provider, String context, boolean isExpired) {
		return new InterstitialProviderEvent(provider, "Failed", context, isExpired);
	}


	/**
	 * An "Interstitial" event whose status is "Start".
	 */
	private static class StartInterstitialEvent extends InterstitialEvent {
		StartInterstitialEvent(String context) {
			super("Start", context);
		}
	}
	
	/**
	 * Status and Context parameters under the event name "Interstitial"; every status uses this
	 * shape.
	 */
	private static class InterstitialEvent extends NamedEvent {
		InterstitialEvent(String status, String context) {
			super(
				"Interstitial",
				EventParameter.ofString("Status", status),
				EventParameter.ofString("Context", context)
			);
		}
	}

	/**
	 * Adds the provider name and the expired flag to the status and context, under the event name
	 * "InterstitialProvider".
	 */
	private static class InterstitialProviderEvent extends NamedEvent {
		InterstitialProviderEvent(String provider, String status, String context, boolean isExpired) {
			super(
				"InterstitialProvider",
				EventParameter.ofString("Provider", provider),
				EventParameter.ofString("Status", status),
				EventParameter.ofString("Context", context),
				EventParameter.ofBoolean("Expired", isExpired)
			);
		}
	}
}
