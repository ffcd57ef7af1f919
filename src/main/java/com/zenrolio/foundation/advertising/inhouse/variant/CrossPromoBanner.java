/*
 * Advertises another app as an in-house banner. createView inflates a banner layout and fills it
 * from the promoted app's banner resources. onClick opens that app's Google Play listing and logs
 * a click. onShow records in the shared settings that this app was promoted and that the upgrade
 * banner was not the one shown, then logs a display.
 */
package com.zenrolio.foundation.advertising.inhouse.variant;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrolio.foundation.advertising.inhouse.InHouseApp;
import com.zenrolio.foundation.advertising.inhouse.InHouseEvents;
import com.zenrolio.foundation.advertising.inhouse.InHouseSettings;
import com.zenrolio.foundation.advertising.inhouse.R;

import com.zenrolio.foundation.android.market.GooglePlayAppStore.GooglePlayStoreIntent;

import actions.AppActions;

import app.util.PackageUtils;

import runtime.RuntimeEnvironment;

public class CrossPromoBanner extends InHouseAdVariant {
    /**
     * Used in two parts: promotionBanner supplies the icon, title and description resources, and
     * crossPromotionApp supplies the package name and display name.
     */
    private final InHouseApp appToPromote;

    public CrossPromoBanner(final Activity activity, final InHouseApp appToPromote, final InHouseSettings inHouseSettings) {
        super(activity, inHouseSettings);
        this.appToPromote = appToPromote;
    }

    @Override
    public View createView(final ViewGroup parentView, final View.OnClickListener clickListener) {

        // Passing parentView with attachToRoot false lets the layout params resolve against the
        // parent without adding the view, so the caller still has to add it.
        final View bannerView = LayoutInflater.from(activity).inflate(R.layout.in_house_banner_layout, parentView, false);

        ((ImageView)bannerView.findViewById(R.id.in_house_icon)).setImageResource(appToPromote.promotionBanner.iconResId);
        ((TextView)bannerView.findViewById(R.id.in_house_title)).setText(appToPromote.promotionBanner.titleResId);
        ((TextView)bannerView.findViewById(R.id.in_house_description)).setText(appToPromote.promotionBanner.descriptionResId);

        // The same listener goes on the install button and on the whole banner, so a tap on either
        // reaches the caller's handler.
        bannerView.findViewById(R.id.in_house_install_button).setOnClickListener(clickListener);

        bannerView.setOnClickListener(clickListener);

        return bannerView;
    }

    @Override
    public void onClick() {
        AppActions.track(AppActions.Action.GoToAppStore);
        // The host's own package name goes into the store intent alongside the fixed "InHouseAds"
        // label.
        final String callingApp = PackageUtils.getPackageName(activity);
        final Intent appIntent =
                new GooglePlayStoreIntent(activity,
                    appToPromote.crossPromotionApp.packageName,
                    "InHouseAds",
                    callingApp);
        // NEW_TASK makes the store screen start in its own task.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(appIntent);
        // The installed state is read at click time, so the event records whether the promoted app
        // was already on the device.
        RuntimeEnvironment.getInstance()
                .getLogger()
                .logEvent(InHouseEvents.createClickEvent(appToPromote.crossPromotionApp.getDisplayName(activity),
                        PackageUtils.isPackageInstalled(activity, appToPromote.crossPromotionApp.packageName)));
    }

    @Override
    public void onShow() {
        // Marks this app as promoted and clears the upgrade flag, the reverse of what
        // RemoveAdsBanner.onShow records.
        inHouseSettings.setAppWasPromoted(appToPromote.crossPromotionApp);
        inHouseSettings.setUpgradeBannerWasShown(false);
        RuntimeEnvironment.getInstance()
                .getLogger()
                .logEvent(InHouseEvents.createDisplayEvent(appToPromote.crossPromotionApp.getDisplayName(activity),
                        PackageUtils.isPackageInstalled(activity, appToPromote.crossPromotionApp.packageName)));
    }
}
