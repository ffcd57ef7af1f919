/*
 * Chooses which app to cross-promote: it keeps each enum constant that is not excluded, not the
 * running app, not installed, has a localized title and has no promoted flag, then picks one at
 * random. With none left it either returns the running app as the cue for an upgrade banner, or
 * clears the promoted flags to begin a new round and returns null.
 */
package com.zenrolio.foundation.advertising.inhouse;

import android.content.Context;

import app.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import promotion.ResourceUtils;

import adconfig.InHouseAdConfiguration;

public class InHouseAppSelector {
    private static boolean isInstalled(final Context context, final InHouseApp inHouseApp) {
        return PackageUtils.isPackageInstalled(context, inHouseApp.crossPromotionApp.value);
    }

    private static boolean isLocalized(final Context context, final InHouseApp inHouseApp) {
        return ResourceUtils.hasLocalizedString(context, inHouseApp.promotionBanner.titleResId);
    }

    public static InHouseApp selectAppToPromote(final Context context, final InHouseAdConfiguration inHouseConfiguration, final InHouseSettings inHouseSettings) {
        final String currentApp = PackageUtils.getPackageName(context);

        final List<InHouseApp> banners = new ArrayList<InHouseApp>();
        for (final InHouseApp inHouseApp : InHouseApp.values()) {
            if (InHouseAdProvider.isAppExcluded(inHouseApp)) {
                continue;
            }

            if (inHouseApp.crossPromotionApp.value.equals(currentApp)) {
                continue;
            }

            if (isInstalled(context, inHouseApp)) {
                continue;
            }

            if (!isLocalized(context, inHouseApp)) {
                continue;
            }

            if (inHouseSettings.getAppWasPromoted(inHouseApp.crossPromotionApp)) {
                continue;
            }

            banners.add(inHouseApp);
        }

        if (!banners.isEmpty()) {
            // Uniform pick: with three candidates left, each has a one-in-three chance.
            int index = new Random().nextInt(banners.size());
            return banners.get(index);
        }

        // Every app was promoted: offer the current app's upgrade banner once, then start over
        if (inHouseConfiguration.getUpgradeBannerConfiguration() == null || inHouseSettings.getUpgradeBannerWasShown()) {
            // Resetting both flags means the next request sees every app as unpromoted again,
            // while this request reports nothing.
            inHouseSettings.clearAllAppWasPromoted();
            inHouseSettings.setUpgradeBannerWasShown(false);
            return null;
        } else {
            InHouseApp currentInHouseApp = InHouseApp.fromAppId(PackageUtils.getPackageName(context));
            if (currentInHouseApp != null) {
                return currentInHouseApp;
            } else {
                // A running app missing from the enum cannot get the upgrade banner, so the round
                // restarts at once.
                inHouseSettings.clearAllAppWasPromoted();
                return null;
            }
        }
    }
}
