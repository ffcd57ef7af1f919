/*
 * Dispatcher for interstitial units that logs how long each unpaused load took and treats resuming
 * as the close of any current unit. loadAd records a start time only when not paused and no start
 * is pending. onLoad turns that start time into a duration event and clears it, so each timed load
 * logs one event. resume first runs onDismiss for the unit still held as current, then continues
 * with the base resume.
 */
package com.zenrolio.foundation.advertising.provider.content;

import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;

import app.events.EventParameter;
import app.events.NamedEvent;
import app.events.TimeRangeFormatter;

import logging.Logger;
import logging.LoggerFactory;

import scheduling.AdActionScheduler;

public class InterstitialAdsDispatcher extends AdsDispatcher<InterstitialAdUnit, ContentAdUnitFactory<InterstitialAdUnit>> {
	/**
	 * Wall-clock milliseconds at which a timed load began; 0 when no load is being timed.
	 */
	protected long startLoadTime;

	public InterstitialAdsDispatcher(ContentAdUnitFactory<InterstitialAdUnit> adUnitFactory,
			AdActionScheduler adActionScheduler, IAdDiagnostics diagnostics) {
		this(adUnitFactory, adActionScheduler, diagnostics, false, LoggerFactory.getLogger("InterstitialAds"));
	}

	public InterstitialAdsDispatcher(ContentAdUnitFactory<InterstitialAdUnit> adUnitFactory,
			AdActionScheduler adActionScheduler, IAdDiagnostics diagnostics, boolean forceReloadOnDefaultAd, Logger log) {
		super(adUnitFactory, adActionScheduler, diagnostics, forceReloadOnDefaultAd, log);
	}

	@Override
	protected IAdDiagnostics.AdType getAdType() {
		return IAdDiagnostics.AdType.INTERSTITIAL;
	}

	public String getMediatedAdType() {
		return adUnit.getMediatedAdName();
	}

	@Override
	public void onLoad(InterstitialAdUnit sender) {
		super.onLoad(sender);

		// startLoadTime is 0 when loading began while paused; such loads are not timed.
		if (startLoadTime == 0) {
			return;
		}
		// For example, a load started at 10000 ms and finished at 12500 ms gives 2500, which is
		// logged both raw and as a formatted range.
		long netTime = System.currentTimeMillis() - startLoadTime;
		startLoadTime = 0;
		String timeRange = TimeRangeFormatter.describeShortRange(netTime);
		usageLogger.logEvent(new NamedEvent("InterstitialLoadTime",
				EventParameter.ofString("timeRange", timeRange),
				EventParameter.ofLong("time", netTime)));
	}

	@Override
	protected void loadAd() {
		super.loadAd();
		if (isPaused()) {
			startLoadTime = 0;
		} else if (startLoadTime == 0) {
			startLoadTime = System.currentTimeMillis();
		}
	}

	@Override
	public void resume() {
		if (currentAdUnit != null) {
			usageLogger.d(String.format("Handling onDismiss for closed adUnit (%s)", currentAdUnit.getMediatedAdName()));
			onDismiss((InterstitialAdUnit) currentAdUnit);
		}

		super.resume();
	}
}
