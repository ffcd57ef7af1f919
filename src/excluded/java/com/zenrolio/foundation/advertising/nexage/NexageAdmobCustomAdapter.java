/*
 * Connects Nexage banners to the AdMob custom-event path by filling in the hooks of
 * BaseCustomEventBanner: the configuration type it serves, a fixed set of sizes it offers, and how
 * each request is built. Requests are built by MillennialCacheableAdRequest.createForNexage, using
 * values read from the event's JSON configuration.
 */
package com.zenrolio.foundation.advertising.nexage;

import android.app.Activity;

import com.zenrolio.foundation.advertising.admob.mediation.BaseCustomEventBanner;
import com.zenrolio.foundation.advertising.configuration.NexageBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.millennial.MillennialCacheableAdRequest;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.f.b.f;
import com.zenrolio.foundation.f.b.h;
import com.zenrolio.foundation.j.r;

import org.json.JSONException;
import org.json.JSONObject;

public class NexageAdmobCustomAdapter extends BaseCustomEventBanner {

	private static final f log = h.a("NexageAdmobCustomAdapter");
	
	/**
	 * getCandidateSizes returns this one shared array whatever the event configuration holds, so
	 * changing its contents changes the sizes offered by every instance.
	 */
	public static final r[] CANDIDATE_SIZES_ALL = new r[] { ADSIZE_728x90, ADSIZE_320x50};

	public NexageAdmobCustomAdapter() {
		super(log);
	}

	@Override
	protected Class getAdType() {
		return NexageBannerAdUnitConfiguration.class;
	}

	@Override
	protected r[] getCandidateSizes(JSONObject eventConfiguration) {
		return CANDIDATE_SIZES_ALL;
	}
	
	@Override
	protected d createAdRequest(Activity activity, r bestFitSize,
			JSONObject eventConfiguration, r originalRequestSize)
			throws JSONException {

		// position is required: getString throws JSONException when it is missing. dcn is
		// optional: optString gives an empty string in its place. originalRequestSize is not used.
		return MillennialCacheableAdRequest
				.createForNexage(activity, bestFitSize, eventConfiguration.getString("position"),
						eventConfiguration.optString("dcn"));
	}
}
