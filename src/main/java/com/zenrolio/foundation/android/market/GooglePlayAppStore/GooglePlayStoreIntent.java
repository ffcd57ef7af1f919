package com.zenrolio.foundation.android.market.GooglePlayAppStore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import com.zenrolio.foundation.android.market.AppStoreIntent;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * An intent which opens Google Play, or Google Play browser link.
 */

@SuppressLint("ParcelCreator")
public class GooglePlayStoreIntent extends AppStoreIntent {

	/**
	 * Construct intent of view a link in Google Play store.
	 *
	 * @param context The context, used in determining if Google Play is installed.
	 * @param packageHint The package name of the app we would like to see in the Play store.
	 * @param analyticsParams The list of analytics parameters.
	 **/
	public GooglePlayStoreIntent(Context context, String packageHint, Collection<Pair<String, String>> analyticsParams) {
		super(context, packageHint, analyticsParams);
	}

	/**
	 * Construct an intent for this app's own store page.
	 *
	 * @param context The context of this app.
	 **/
	public GooglePlayStoreIntent(Context context) {
		super(context);
	}

	/**
	 * Construct intent of view a link in Google Play store.
	 *
	 * @param context The application context.
	 * @param packageHint The package name of the app we would like to see in the store.
	 * @param source How the user arrived to the store page.
	 * @param campaign The campaign under which we redirect the user.
	 **/
	public GooglePlayStoreIntent(Context context, String packageHint, String source, String campaign) {
		super(context, packageHint, source, campaign);
	}

	@Override
	@NotNull
	protected String getStorePackage() {
		// When this package is present, the market scheme link is used so the store app opens
		// directly.
		return "com.android.vending";
	}

	@Override
	@NotNull
	protected String getMarketUrlPrefix() {
		return "market://details?id=";
	}

	@Override
	@NotNull
	protected String getWebUrlPrefix() {
		// Used when the store app is missing, so the page opens in a browser.
		return "https://play.google.com/store/apps/details?id=";
	}
}
