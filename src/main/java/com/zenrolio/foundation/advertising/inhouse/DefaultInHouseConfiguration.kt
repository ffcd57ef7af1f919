package com.zenrolio.foundation.advertising.inhouse

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.zenrolio.foundation.advertising.inhouse.variant.CrossPromoBanner
import com.zenrolio.foundation.advertising.inhouse.variant.InHouseAdVariant
import com.zenrolio.foundation.advertising.inhouse.variant.RemoveAdsBanner
import com.zenrolio.foundation.advertising.inhouse.variant.SubscriptionBanner
import com.zenrolio.foundation.android.AndroidApplication
import store.purchase.PurchaseManager
import app.util.PackageUtils
import adconfig.InHouseAdConfiguration
import zenvetec.bmi.calculator.utils.AppInitializer

public open class DefaultInHouseConfiguration : InHouseAdConfiguration {

    /**
     * Priority order: a subscription banner first, when a style is set.
     * Otherwise a promoted app is selected. If the pick is this app itself, a remove-ads banner is
     * shown when ads can be removed, or nothing otherwise. Any other app gets a cross-promo
     * banner.
     */
    private fun createInHouseAdVariant(activity: Activity): InHouseAdVariant? {
        val settings = InHouseBannerSettings(AndroidApplication.getPlatform())

        if (subscriptionBannerStyle != 0) {
            return SubscriptionBanner(activity, this)
        }

        val app = InHouseAppSelector.selectAppToPromote(activity, this, settings) ?: return null
        // The running app is never cross-promoted to itself.
        return if (InHouseApp.fromAppId(PackageUtils.getPackageName(activity)) == app) {
            if (!PurchaseManager.requireInstance().isPurchased(AppInitializer.UPGRADE)) {
                RemoveAdsBanner(activity, settings, this)
            } else {
                null
            }
        } else {
            CrossPromoBanner(activity, app, settings)
        }
    }

    public open fun createView(activity: Activity, parent: ViewGroup): View? {
        val variant = createInHouseAdVariant(activity) ?: return null
        val view = variant.createView(parent) { variant.onClick() }
        // Every createView call that returns a view counts as one show.
        variant.onShow()
        return view
    }
}
