/*
 * Dispatcher for native units that keeps a show request made before an ad is ready and replays it
 * once loading finishes. showAd stores the listener before delegating, and onLoad shows again with
 * a stored listener and then drops it. onDisplay and resetAdShowListener also drop the stored
 * listener. Ad info for native units is built as NativeAdInfo.
 */
package com.zenrolio.foundation.advertising.provider.content;

import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;

import logging.Logger;
import logging.LoggerFactory;

import scheduling.AdActionScheduler;

public class NativeAdsDispatcher extends AdsDispatcher<NativeAdUnit, ContentAdUnitFactory<NativeAdUnit>> {
	private OnAdShowListener adShowListener;

	public NativeAdsDispatcher(ContentAdUnitFactory<NativeAdUnit> adUnitFactory,
			AdActionScheduler adActionScheduler, IAdDiagnostics diagnostics) {
		this(adUnitFactory, adActionScheduler, diagnostics, false, LoggerFactory.getLogger("NativeAdsDispatcher"));
	}

	public NativeAdsDispatcher(ContentAdUnitFactory<NativeAdUnit> adUnitFactory,
			AdActionScheduler adActionScheduler, IAdDiagnostics diagnostics, boolean forceReloadOnDefaultAd, Logger log) {
		super(adUnitFactory, adActionScheduler, diagnostics, forceReloadOnDefaultAd, log);
	}

	@Override
	protected IAdDiagnostics.AdType getAdType() {
		return IAdDiagnostics.AdType.NATIVE;
	}

	@Override
	protected AdInfo createAdInfoFromAdUnit(NativeAdUnit adUnit) {
		return new NativeAdInfo(adUnit);
	}

	@Override
	public void onDisplay(NativeAdUnit sender) {
		super.onDisplay(sender);
		// Cleared after the base display handling, so the next load does not show the ad again.
		adShowListener = null;
	}

	@Override
	public void onLoad(NativeAdUnit sender) {
		super.onLoad(sender);
		if (adShowListener != null) {
			showAd(adShowListener);
			// showAd stores the listener again, so it has to be cleared after the call.
			adShowListener = null;
		}
	}

	public void resetAdShowListener() {
		adShowListener = null;
	}

	@Override
	public void showAd(OnAdShowListener listener) {
		adShowListener = listener;
		super.showAd(listener);
	}
}
