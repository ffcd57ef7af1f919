package com.zenrolio.foundation.advertising.provider.content;

import logging.Logger;

/**
 * Base for native ads, which are rendered by the caller through the view wrapper.
 */
public abstract class NativeAdUnit extends ContentAdUnit {

	protected NativeAdUnit(Logger log) {
		super(log);
	}

	public abstract INativeAdViewWrapper getAdViewWrapper();

	@Override
	protected void internalShowAd() {
		// Showing a native ad only reports it as displayed; the caller renders the view itself.
		super.notifyDisplayed();
	}
}
