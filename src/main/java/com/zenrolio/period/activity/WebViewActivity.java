package com.zenrolio.period.activity;

import android.os.Bundle;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenrolio.foundation.advertising.admob.configuration.AdMobAdConfiguration;
import com.zenrolio.foundation.advertising.configuration.BannerAdUnitInfo;
import com.zenrolio.foundation.advertising.inhouse.DefaultInHouseConfiguration;
import com.zenrolio.foundation.advertising.settings.IAdConfiguration;
import com.zenrolio.foundation.android.AndroidApplication;
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry;
import com.zenrolio.plugin.AdsPlugin;
import com.zenrolio.plugin.AdsPluginBridge;
import com.zenrolio.plugin.NativeInteractionBridge;
import com.zenrolio.plugin.NativeInteractionPlugin;

import org.apache.cordova.CordovaActivity;
import org.json.JSONObject;

import java.util.Map;

import advertising.WaterfallAdView;
import app.platform.HandlerDispatcher;
import consent.AdDimens;
import consent.GoogleConsentManager;
import geometry.AdSizeF;
import runtime.RuntimeEnvironment;
import store.purchase.PurchaseManager;
import zenvetec.bmi.calculator.R;
import zenvetec.bmi.calculator.utils.AppInitializer;

/**
 * A Cordova screen whose web view container leaves a banner slot below it while ads are shown. It
 * is the host that the ads and native-interaction plug-ins call.
 */
public abstract class WebViewActivity extends CordovaActivity implements AdsPluginBridge, NativeInteractionBridge {
    /**
     * In-house banners first, then AdMob's adaptive banner.
     */
    private final IAdConfiguration adConfiguration = new AdMobAdConfiguration(new BannerAdUnitInfo() {
        @Override
        public String getAdMobMediatedBannerAdUnitId() {
            return "ca-app-pub-0000000000000000/0000000000";
        }

        @Override
        public boolean inHouseAdsEnabled() {
            return true;
        }
    });
    private final GoogleConsentManager consentManager = new GoogleConsentManager(this);

    /**
     * The web view's container, taken by setupLayout.
     */
    protected View contentLayout;
    /**
     * Set by showAds and cleared by hideAds, each before updateContentLayout, which reads it
     * through the height getters.
     */
    private boolean adsShown;
    /**
     * Null until a banner is built and again after hideAds, so there is at most one.
     */
    private WaterfallAdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this activity the host that both plug-ins call.
        AdsPlugin.setBridge(this);
        NativeInteractionPlugin.setBridge(this);
    }

    /**
     * Takes the web view's container and sizes it; runs after init.
     */
    protected void setupLayout() {
        // Must be set before updateContentLayout, since getContentHeight reads this view's parent.
        contentLayout = findViewById(R.id.webViewContainer);
        updateContentLayout();
    }

    /**
     * Called whenever the room for the content changes: when the layout is set up, and when ads
     * are shown or hidden. Subclasses size their views here.
     */
    protected void updateContentLayout() {
    }

    /**
     * The height left to the content: all of its container's, or, while ads are shown, the
     * container's less the banner slot.
     */
    protected int getContentHeight() {
        // A 2000 px parent with a 150 px slot leaves 1850. Otherwise MATCH_PARENT comes back, a
        // layout param rather than a size.
        return adsShown ? ((View) contentLayout.getParent()).getHeight() - getAdHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected boolean shouldShowExitDialog() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (shouldShowExitDialog()) {
            // Back never closes the screen directly here.
            openExitScreen("default");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getAdHeight() {
        // Zero while ads are hidden, so nothing is reserved for them.
        return adsShown ? adConfiguration.getAdHeight() + getResources().getDimensionPixelSize(AdDimens.VERTICAL_PADDING) : 0;
    }

    @Override
    public JSONObject getScreenSize() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Physical pixels of the whole display, not dp.
        return new JSONObject(Map.of("width", metrics.widthPixels, "height", metrics.heightPixels));
    }

    /**
     * Makes room for the banner, unless the upgrade is bought; as on the banner screens, the
     * banner comes after the consent flow and the providers' start-up.
     */
    @Override
    public void showAds() {
        // After the upgrade, no slot is reserved and no consent flow runs.
        if (PurchaseManager.requireInstance().isPurchased(AppInitializer.UPGRADE)) {
            return;
        }
        // The slot is reserved at once; the banner fills it only later.
        adsShown = true;
        updateContentLayout();
        // Consent and provider start-up may finish after hideAds; showBanner checks for that.
        consentManager.start(() -> ProviderRegistry.initializeProviders(this, this::showBanner));
    }

    private void showBanner() {
        // Repeated showAds calls, or a hideAds in between, build no second banner.
        if (!adsShown || adView != null) {
            return;
        }
        final FrameLayout container = findViewById(R.id.adsContainer);
        adView = new WaterfallAdView(this, container, adConfiguration,
            RuntimeEnvironment.getInstance().get(HandlerDispatcher.class), new DefaultInHouseConfiguration());
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        adView.loadAd(new AdSizeF(metrics.widthPixels, metrics.heightPixels));
        // Active from the start; onPause and onResume toggle it afterwards.
        adView.setActive(true);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.setActive(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.setActive(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void hideAds() {
        adsShown = false;
        if (adView != null) {
            // Nulled after destroying, so a later showAds can build a fresh banner.
            adView.destroy();
            adView = null;
        }
        final ViewGroup container = findViewById(R.id.adsContainer);
        container.removeAllViews();
        container.setVisibility(View.GONE);
        // adsShown is already false here, so the content gets its full height back.
        updateContentLayout();
    }

    @Override
    public void reportError(Throwable error) {
        AndroidApplication.getLogger().logException(error);
    }

    /**
     * Ends the method tracing that the application starts when it has tracing enabled.
     */
    @Override
    public void endPerformanceTracing() {
        if (AndroidApplication.getInstance().isTracingEnabled()) {
            Debug.stopMethodTracing();
        }
    }

    @Override
    public void showPrivacyDialog() {
        consentManager.showPrivacyOptions();
    }

    @Override
    public boolean shouldShowPrivacyMenu() {
        return consentManager.isPrivacyOptionsRequired();
    }

    @Override
    public void openExitScreen(String note) {
        ExitActivity.launch(this, note);
    }
}
