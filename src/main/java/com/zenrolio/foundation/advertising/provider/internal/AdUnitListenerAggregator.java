/*
 * Composite listener that passes every IAdUnitListener callback to a list of listeners, in the
 * order they were added. The static add merges a new listener into an existing slot. If the slot
 * is empty, it returns the new listener. If the slot already holds an aggregator of the requested
 * type, it appends to it. Otherwise it creates that aggregator holding the old listener followed
 * by the new one.
 */
package com.zenrolio.foundation.advertising.provider.internal;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.AdStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class AdUnitListenerAggregator<TListener extends IAdUnitListener> implements IAdUnitListener {
	private List<TListener> adUnitListeners = new ArrayList<TListener>();

	protected AdUnitListenerAggregator() {
	}

	protected static <TListener extends IAdUnitListener> TListener add(
			Class<? extends AdUnitListenerAggregator<TListener>> aggregatorType, TListener adUnitListener, TListener listenerToAdd) {
		if (adUnitListener == null) {
			return listenerToAdd;
		} else {
			AdUnitListenerAggregator<TListener> result = null;
			if (aggregatorType.isInstance(adUnitListener)) {
				result = (AdUnitListenerAggregator<TListener>) adUnitListener;
			} else {
				try {
					// Requires an accessible no-argument constructor on the concrete aggregator
					// subclass.
					result = aggregatorType.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// The existing listener goes in first, so it keeps receiving callbacks before the
				// newly added one.
				result.add(adUnitListener);
			}
			result.add(listenerToAdd);
			// Callers must store this return value back into their slot, because it may be a new
			// aggregator rather than the old listener.
			return (TListener) result;
		}
	}

	protected Iterable<TListener> getAdUnitListeners() {
		return adUnitListeners;
	}

	@Override
	public void onAdClicked() {
		for (TListener listener : adUnitListeners) {
			listener.onAdClicked();
		}
	}

	@Override
	public void onAdFailure(String adUnitIdentifier) {
		for (TListener listener : adUnitListeners) {
			listener.onAdFailure(adUnitIdentifier);
		}
	}

	@Override
	public void onLeaveApplication() {
		for (TListener listener : adUnitListeners) {
			listener.onLeaveApplication();
		}
	}

	@Override
	public void onReceivedAd() {
		for (TListener listener : adUnitListeners) {
			listener.onReceivedAd();
		}
	}

	@Override
	public void onUpdateMediatedProviderStatus(Class<? extends AdUnitConfiguration> configurationType,
			String key, AdStatus status) {
		for (TListener listener : adUnitListeners) {
			listener.onUpdateMediatedProviderStatus(configurationType, key, status);
		}
	}

	private void add(TListener listener) {
		adUnitListeners.add(listener);
	}
}
