/*
 * Connects Nexage banners to the MoPub mediation path by filling in the hooks of
 * CustomMoPubMediationBaseBanner. Each request is built by
 * MillennialCacheableAdRequest.createForNexage from the chosen size, the ad unit id and the dcn
 * server extra.
 */
package com.zenrolio.foundation.advertising.nexage;

import android.content.Context;

import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.millennial.MillennialCacheableAdRequest;
import com.zenrolio.foundation.advertising.mopub.mediation.CustomMoPubMediationBaseBanner;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.f.b.f;
import com.zenrolio.foundation.f.b.h;
import com.zenrolio.foundation.j.r;

public class NexageMopubAdapter extends CustomMoPubMediationBaseBanner {

	private static final f log = h.a("NexageMopubAdapter");

	protected NexageMopubAdapter() {
		super(log);
	}

	@Override
	protected Class getMediatedAdType() {
		return NexageBannerAdUnitConfiguration.class;
	}

	@Override
	protected String getAdUnitIdKey() {
		// The key under which the ad unit id is looked up is the Nexage position, matching the
		// field the AdMob adapter reads.
		return "position";
	}

	@Override
	protected d createAdRequest(Context activity, r currentBestFitMoPubAdSize,
			String adUnitId, r originalRequestMoPubAdSize) {

		// dcn is taken from the server extras and cast to String without a check, so whatever get
		// returns for a missing key is passed on. originalRequestMoPubAdSize is not used.
		return MillennialCacheableAdRequest.createForNexage(activity,
				currentBestFitMoPubAdSize, adUnitId,
				(String) getServerExtras().get("dcn"));
	}
}
