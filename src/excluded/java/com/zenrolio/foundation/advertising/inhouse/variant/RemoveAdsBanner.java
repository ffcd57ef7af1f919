package com.zenrolio.foundation.advertising.inhouse.variant;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zenrolio.foundation.advertising.inhouse.InHouseEvents;
import com.zenrolio.foundation.advertising.inhouse.InHouseSettings;
import com.zenrolio.foundation.advertising.inhouse.view.InHouseUpgradeView;

import environment.RuntimeEnvironment;

import platform.PurchaseManager;

import configuration.InHouseAdConfiguration;

/**
 * In-house banner offering the ad-free upgrade, built from the configured upgrade view.
 */
public class RemoveAdsBanner extends InHouseAdVariant {
    private final InHouseAdConfiguration inHouseConfiguration;

    public RemoveAdsBanner(final Activity activity, final InHouseSettings inHouseSettings, final InHouseAdConfiguration inHouseAdConfiguration) {
        super(activity, inHouseSettings);
        inHouseConfiguration = inHouseAdConfiguration;
    }

    @Override
    public View createView(final ViewGroup parentView, final View.OnClickListener clickListener) {
        final InHouseUpgradeView bannerView = new InHouseUpgradeView(activity, inHouseConfiguration.getUpgradeBannerConfiguration());
        // Both the whole view and its button forward to the same listener, so a tap on either
        // triggers onClick.
        bannerView.setOnClickListener(clickListener);
        bannerView.getButton().setOnClickListener(clickListener);
        return bannerView;
    }

    @Override
    public void onClick() {
        PurchaseManager.getInstance().getUpgradeHandler().showUpgrade(activity, "removeAdsBanner");
        RuntimeEnvironment.getComponent().getEventBus().post(InHouseEvents.createUpgradeClickEvent());
    }

    @Override
    public void onShow() {
        // Marking the upgrade as shown and clearing all promoted apps is the reverse of what
        // CrossPromoBanner.onShow records.
        inHouseSettings.setUpgradeBannerWasShown(true);
        inHouseSettings.clearAllAppWasPromoted();
        RuntimeEnvironment.getComponent().getEventBus().post(InHouseEvents.createUpgradeDisplayEvent());
    }
}
