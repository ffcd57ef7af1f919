/*
 * Serves house-made ads in an ad slot: create wraps a full-size FrameLayout and a listener adapter
 * into a unit, internalRequestAd chooses what to show and reports fill or no fill through the
 * adapter, and showAd puts the chosen variant's view into the frame with a fade-in. The variant is
 * kept in a field between the two calls, so a request must come before a show. What gets chosen
 * depends on the in-house configuration, the saved promotion flags and whether the upgrade
 * purchase is owned.
 */
package com.zenrolio.foundation.advertising.inhouse;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.InHouseAdUnitConfiguration;
import com.zenrolio.foundation.advertising.inhouse.variant.CrossPromoBanner;
import com.zenrolio.foundation.advertising.inhouse.variant.InHouseAdVariant;
import com.zenrolio.foundation.advertising.inhouse.variant.RemoveAdsBanner;
import com.zenrolio.foundation.advertising.inhouse.variant.SubscriptionBanner;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.android.AndroidApplication;
import com.zenrolio.foundation.android.advertising.provider.AdUnitBase;

import store.purchase.PurchaseManager;

import app.util.PackageUtils;

import zenvetec.bmi.calculator.utils.AppInitializer;

import adconfig.InHouseAdConfiguration;

import logging.Logger;
import logging.LoggerFactory;

public class InHouseAdUnit extends AdUnitBase {
    private static final Logger log = LoggerFactory.getLogger("InHouseAdUnit");
    private final Activity activity;
    private final ViewGroup adUnitView;
    private final InHouseAdListenerAdapter adUnitListenerAdapter;
    private final InHouseSettings inHouseSettings;
    private final InHouseAdConfiguration inHouseConfiguration;
    /**
     * Set by each internalRequestAd call and null when nothing could be chosen; showAd reads it.
     */
    private InHouseAdVariant adVariant;

    protected InHouseAdUnit(Activity activity, ViewGroup adUnitView,
                            InHouseAdListenerAdapter adUnitListenerAdapter,
                            InHouseAdConfiguration inHouseConfiguration) {
        super(adUnitView, adUnitListenerAdapter, log);
        this.activity = activity;
        this.adUnitView = adUnitView;
        this.adUnitListenerAdapter = adUnitListenerAdapter;
        this.inHouseConfiguration = inHouseConfiguration;
        // Promotion flags are kept in the platform settings store under the in-house key prefix,
        // and this same object is passed to the selector and the banners.
        this.inHouseSettings = new InHouseBannerSettings(AndroidApplication.getPlatform());
    }

    public static IAdUnit create(Activity activity, InHouseAdConfiguration inHouseConfiguration) {
        InHouseAdListenerAdapter adUnitListenerAdapter = new InHouseAdListenerAdapter();

        // Empty container that fills its parent; each variant's view is added into it when shown.
        FrameLayout adUnitView = new FrameLayout(activity);
        adUnitView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        return new InHouseAdUnit(activity, adUnitView, adUnitListenerAdapter, inHouseConfiguration);
    }

    /**
     * Picks what to show, in priority order: a subscription banner when a style is configured,
     * else a cross-promotion for another app, else a remove-ads banner. Returns null
     * when nothing applies.
     */
    protected InHouseAdVariant createInHouseAdVariant() {
        if (inHouseConfiguration.getSubscriptionBannerStyle() != 0) {
            return new SubscriptionBanner(activity, inHouseConfiguration);
        }
        // For example, if the selector returns CALCU while the running package matches SUDOKU, the
        // check below yields a cross-promotion banner; if it returns the running app itself, that
        // is the selector's upgrade case and the remove-ads branch follows.
        InHouseApp appToPromote = InHouseAppSelector.selectAppToPromote(activity, inHouseConfiguration, inHouseSettings);
        if (appToPromote == null) {
            return null;
        }
        // A running package missing from the enum maps to null, which can never equal the non-null
        // app chosen above, so it gets the cross-promotion banner.
        if (InHouseApp.fromAppId(PackageUtils.getPackageName(activity)) != appToPromote) {
            return new CrossPromoBanner(activity, appToPromote, inHouseSettings);
        }
        // The remove-ads banner appears only while the upgrade is not bought; otherwise the slot
        // reports no fill.
        if (PurchaseManager.requireInstance().isPurchased(AppInitializer.UPGRADE)) {
            return null;
        }
        return new RemoveAdsBanner(activity, inHouseSettings, inHouseConfiguration);
    }

    @Override
    public void showAd() {
        super.showAd();

        // The click handler tells the ad listener first, then lets the variant act on the click.
        View adVariantView = adVariant.createView(adUnitView, view -> {
            adUnitListenerAdapter.onAdClicked();
            adVariant.onClick();
        });

        adUnitView.addView(adVariantView);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.in_house_fade_in);
        adVariantView.startAnimation(fadeInAnimation);

        // The variant is told it was displayed only after its view is attached and its fade-in has
        // started.
        adVariant.onShow();
    }

    @Override
    public boolean showDuringStartup() {
        // Returns true so this unit may show during startup.
        return true;
    }

    @Override
    protected Class<? extends AdUnitConfiguration> getConfigurationClassType() {
        // Ties this unit type to InHouseAdUnitConfiguration entries.
        return InHouseAdUnitConfiguration.class;
    }

    @Override
    protected void destroyAdView() {
    }

    @Override
    protected void internalRequestAd() {
        adVariant = createInHouseAdVariant();
        if (adVariant != null) {
            // With the delay on, fill is reported 4000 ms later on the main thread; the variant is
            // already chosen, so only the callback waits.
            if (inHouseConfiguration.shouldDelayBeforeLoading()) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(adUnitListenerAdapter::onReceivedAd, 4000);
            } else {
                adUnitListenerAdapter.onReceivedAd();
            }
        } else {
            // A null variant becomes a simulated failure with this reason, so the caller receives
            // a failure instead of a fill.
            adUnitListenerAdapter.simulateAdFailure("Nothing to promote");
        }
    }
}
