/*
 * Offers the paid upgrade as an in-house banner. createView builds an InHouseUpgradeView from the
 * configuration's upgrade settings. onClick starts the purchase of AppInitializer.UPGRADE and logs
 * the click. onShow records the display in the shared settings and logs it.
 */
package com.zenrolio.foundation.advertising.inhouse.variant;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zenrolio.foundation.advertising.inhouse.InHouseEvents;
import com.zenrolio.foundation.advertising.inhouse.InHouseSettings;
import com.zenrolio.foundation.advertising.inhouse.view.InHouseUpgradeView;

import runtime.RuntimeEnvironment;

import store.purchase.PurchaseManager;

import adconfig.InHouseAdConfiguration;

import zenvetec.bmi.calculator.utils.AppInitializer;

public class RemoveAdsBanner extends InHouseAdVariant {
    private final InHouseAdConfiguration inHouseConfiguration;

    public RemoveAdsBanner(final Activity activity, final InHouseSettings inHouseSettings, final InHouseAdConfiguration inHouseAdConfiguration) {
        super(activity, inHouseSettings);
        inHouseConfiguration = inHouseAdConfiguration;
    }

    @Override
    public View createView(final ViewGroup parentView, final View.OnClickListener clickListener) {
        final InHouseUpgradeView bannerView = new InHouseUpgradeView(activity, inHouseConfiguration.getUpgradeBannerConfiguration());
        // The listener goes on both the view and its button, so a tap on either reaches the
        // caller.
        bannerView.setOnClickListener(clickListener);
        bannerView.getButton().setOnClickListener(clickListener);
        return bannerView;
    }

    @Override
    public void onClick() {
        PurchaseManager.requireInstance().purchase(activity, AppInitializer.UPGRADE);
        RuntimeEnvironment.getInstance().getLogger().logEvent(InHouseEvents.createUpgradeClickEvent());
    }

    @Override
    public void onShow() {
        // Flags the upgrade banner as shown and wipes every promoted-app mark, undoing what
        // CrossPromoBanner.onShow records.
        inHouseSettings.setUpgradeBannerWasShown(true);
        inHouseSettings.clearAllAppWasPromoted();
        RuntimeEnvironment.getInstance().getLogger().logEvent(InHouseEvents.createUpgradeDisplayEvent());
    }
}
