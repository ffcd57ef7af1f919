/*
 * Adapts a RubiconAdWrapper to the d request interface. create builds the wrapper and its listener
 * adapter, passes the view and the requested size to a_2.a, and returns the request. start loads
 * the ad. For a pre-cached request, start also hands a_2.a a callback that signals receipt, so
 * listeners can hear of success without waiting for the SDK.
 */
package com.zenrolio.foundation.advertising.rubicon;

import android.content.Context;

import callbacks.ActionCallback;

import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.android.a.c.a.h;
import com.zenrolio.foundation.android.a.d.a.b_2;
import com.zenrolio.foundation.j.r;
import com.syrodex.sdk.RFMAdRequest;

public class RubiconCacheableAdRequest implements d {
	
	public static final String FASTLANE_ID = "fastlane";
	public static final String ACCOUNT_ID_KEY = "account_id";

	private final RubiconAdWrapper rubiconAdWrapper;
	private final RubiconAdListenerAdapter rubiconAdListenerAdapter;
	private final boolean preCached;

	public RubiconCacheableAdRequest(RubiconAdWrapper rubiconAdWrapper,
			RubiconAdListenerAdapter rubiconAdListenerAdapter,
			boolean preCached) {
		this.rubiconAdWrapper = rubiconAdWrapper;
		this.rubiconAdListenerAdapter = rubiconAdListenerAdapter;
		this.preCached = preCached;
	}

	@Override
	public void destroy() {
		rubiconAdWrapper.destroyView();
	}

	@Override
	public void handleReceivedAd(h listener) {
		// Passes the wrapper's own view, the same view object that destroy later tears down.
		listener.onReceivedAd(rubiconAdWrapper.getView());
	}

	@Override
	public void start() {
		rubiconAdWrapper.load();

		// For a pre-cached ad, a callback that signals receipt is passed to a_2.a, and b_2.c is
		// called with "rubicon". Because the listener adapter reports only its first outcome, a
		// later SDK success or failure after that signal is ignored.
		if (preCached) {
			com.zenrolio.foundation.android.a.d.a_2.a(new ActionCallback() {

				@Override
				public void Invoke() {
					rubiconAdWrapper.signalAdReceived();
				}
			});

			b_2.c("rubicon");
		}
	}

	@Override
	public void addListener(IAdUnitListener listener) {
		rubiconAdListenerAdapter.addListener(listener);
	}

	public static d create(Context activity,
			RFMAdRequest rubiconRequestParams, boolean preCached) {
		RubiconAdWrapper rubiconAdWrapper = RubiconAdWrapper
				.create(activity, rubiconRequestParams);
		RubiconAdListenerAdapter listener = new RubiconAdListenerAdapter(
				rubiconAdWrapper);
		// The size given here comes straight from the request's width and height, not from the
		// pixel size computed for the view's layout.
		com.zenrolio.foundation.android.a.d.a.a_2.a(rubiconAdWrapper.getView(), new r(rubiconRequestParams.getRFMAdWidth(), rubiconRequestParams.getRFMAdHeight()));
		return new RubiconCacheableAdRequest(rubiconAdWrapper, listener,
				preCached);
	}
}
