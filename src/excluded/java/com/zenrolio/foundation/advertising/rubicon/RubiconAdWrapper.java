/*
 * Owns one Rubicon ad view and the request that fills it, and also holds static state shared by
 * the whole process. create runs one-time SDK setup, then builds a view sized to the request. The
 * caller attaches a listener with setViewListener, calls load, and finally calls destroyView.
 * Static members also keep a fastlane request that other code sets and later reads back with
 * targeting added.
 */
package com.zenrolio.foundation.advertising.rubicon;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.zenrolio.foundation.j.r;
import com.syrodex.sdk.RFMAdRequest;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.util.RFMLog;

import java.util.HashMap;
import java.util.Map;

public class RubiconAdWrapper {
	private static final String SERVER_NAME = "http://mrp.rubiconproject.com/";
	private final RFMAdView rubiconView;
	private RubiconAdListenerAdapter adListenerAdapter;
	private final RFMAdRequest rubiconRequestParams;
	private static boolean initialized;
	/**
	 * Shared by all wrappers. It is set by setCurrentFastlaneAdRequest, and a targeting map is
	 * stamped on it each time it is read.
	 */
	private static RFMAdRequest currentFastlaneAdRequest;

	private RubiconAdWrapper(Context activity, RFMAdRequest rubiconRequestParams) {
		rubiconView = new RFMAdView(activity);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The request's width and height are treated as dp, converted to pixels with the device's
		// display metrics, and truncated to int. For example, 320 dp at density 2.0 gives 640 px.
		int width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, rubiconRequestParams.getRFMAdWidth(),
				metrics);
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, rubiconRequestParams.getRFMAdHeight(),
				metrics);

		RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(
				width, height);
		rubiconView.setLayoutParams(viewLayoutParams);

		this.rubiconRequestParams = rubiconRequestParams;
	}

	public static RubiconAdWrapper create(Context activity,
			RFMAdRequest rubiconRequestParams) {
		ensureInitialized();
		return new RubiconAdWrapper(activity,
				rubiconRequestParams);
	}

	public static void setCurrentFastlaneAdRequest(RFMAdRequest request) {
		currentFastlaneAdRequest = request;
	}

	public static RFMAdRequest getCurrentFastlaneAdRequest() {
		if (currentFastlaneAdRequest != null) {
			// A new map holding only the adapter version entry is set on every read. Returns null
			// if nothing has been set.
			Map<String, String> targetingParams = new HashMap<String, String>();
			targetingParams.put("adp_version", "mp_adp_1.2.0");
			currentFastlaneAdRequest.setTargetingParams(targetingParams);
		}
		return currentFastlaneAdRequest;
	}

	public static RFMAdRequest createRequest(String accountId, String id,
			r originalRequestSize) {
		RFMAdRequest rubiconRequestParams = new RFMAdRequest();
		rubiconRequestParams.setRFMParams(SERVER_NAME, accountId, id);
		rubiconRequestParams.setAdDimensionParams(originalRequestSize.b,
				originalRequestSize.a);
		return rubiconRequestParams;
	}

	public void setViewListener(RubiconAdListenerAdapter rubiconAdListener) {
		this.adListenerAdapter = rubiconAdListener;
		rubiconView.setRFMAdViewListener(rubiconAdListener);
	}

	public void load() {
		rubiconView.requestRFMAd(rubiconRequestParams);
	}

	public RFMAdView getView() {
		return rubiconView;
	}

	public void destroyView() {
		rubiconView.rfmAdViewDestroy();
	}

	/**
	 * The setup runs only on the first call in the process. RubiconAdCloserHack is registered only
	 * on API level 14 or later.
	 */
	public static void ensureInitialized() {
		if (!initialized) {
			RFMLog.setRFMLogLevel(2);

			if (android.os.Build.VERSION.SDK_INT >= 14) {
				RubiconAdCloserHack.register();
			}
		}

		initialized = true;
	}

	/**
	 * Lets callers report success without an SDK callback. It goes through the adapter, so the
	 * adapter's report-once flag still applies. Does nothing before setViewListener has been
	 * called.
	 */
	public void signalAdReceived() {
		if (adListenerAdapter != null)
		{
			adListenerAdapter.onAdReceived(rubiconView);
		}
	}
}
