package com.zenrolio.foundation.android.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Builds an ACTION_VIEW intent for a store page, choosing the store app link when the store app is
 * installed and the web link otherwise.
 */
public abstract class AppStoreIntent extends Intent {

	/**
	 * Construct an intent for this app's own store page.
	 *
	 * @param context The context of this app.
	 **/
	public AppStoreIntent(Context context) {
		// With no analytics parameters, the page shown is this app's own package.
		this(context, context.getPackageName(), Collections.emptyList());
	}

	/**
	 * Construct intent of view a link in the app store.
	 *
	 * @param context The application context.
	 * @param packageHint The package name of the app we would like to see in the store.
	 * @param source How the user arrived to the store page.
	 * @param campaign The campaign under which we redirect the user.
	 **/
	public AppStoreIntent(Context context, String packageHint, String source, String campaign) {
		this(context, packageHint, Arrays.asList(
			new Pair<>("utm_source", source),
			new Pair<>("utm_campaign", campaign)
		));
	}

	/**
	 * Construct intent of view a link in the app store.
	 *
	 * @param context The application context.
	 * @param packageHint The package name of the app we would like to see in the store.
	 * @param analyticsParams The list of analytics parameters.
	 **/
	public AppStoreIntent(Context context, String packageHint, Collection<Pair<String, String>> analyticsParams) {
		// The abstract prefix methods are called here from the constructor, so subclasses must
		// return constants and not depend on their own fields.
		super(Intent.ACTION_VIEW);

		final boolean isAppInstalled = isAppInstalled(context);
		this.setData(AppStoreUriBuilder.build(buildUrl(isAppInstalled, packageHint), analyticsParams));
		// The store's package, which StoreLinkBuilder.fromIntent reads to tell the store.
		this.putExtra("store_package", getStorePackage());
	}

	@NotNull
	protected abstract String getStorePackage() ;

	@NotNull
	protected abstract String getMarketUrlPrefix();

	@NotNull
	protected abstract String getWebUrlPrefix();

	protected String buildUrl(boolean isAppInstalled, @Nullable String packageName) {
		// A null package name is joined as the text "null".
		return isAppInstalled ? getMarketUrlPrefix() + packageName : getWebUrlPrefix() + packageName;
	}

	private boolean isAppInstalled(Context context) {
		try {
			// Any installed store package counts, whether it is enabled or not; only
			// NameNotFoundException means it is absent.
			context.getPackageManager().getPackageInfo(getStorePackage(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
