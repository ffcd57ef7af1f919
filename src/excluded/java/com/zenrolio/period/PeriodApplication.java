/*
 * Sets up the application process and the services other code reaches through it.
 * attachBaseContext installs MultiDex, and onCreate runs StartupHelper, creates the static logger
 * and hands the application to AppInitializer. createAnalytics wraps a factory in a
 * DeferredAnalyticsService. That factory builds a CompositeAnalyticsService over usage,
 * Crashlytics, external and local services. Ad providers are registered at most once per process,
 * from the callback passed to AdsInitializer.
 */
package com.zenrolio.period;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.zenrolio.foundation.analytics.CompositeAnalyticsService;
import com.zenrolio.foundation.analytics.DeferredAnalyticsService;
import com.zenrolio.foundation.analytics.IAnalyticsService;
import com.zenrolio.foundation.analytics.LocalAnalyticsService;
import com.zenrolio.foundation.analytics.usage.UsageAnalyticsConfig;
import com.zenrolio.foundation.analytics.usage.UsageAnalyticsService;
import com.zenrolio.foundation.android.BaseApplication;
import com.zenrolio.foundation.android.advertising.initialization.AdsInitializer;
import com.zenrolio.foundation.android.platform.AndroidLogger;
import com.zenrolio.foundation.android.utils.startup.StartupHelper;
import com.zenrolio.foundation.core.ILogger;
import com.zenrolio.period.advertising.ProviderRegistry;
import com.zenrolio.period.config.AnalyticsConfig;
import com.zenrolio.period.init.AppInitializer;

public class PeriodApplication extends BaseApplication {
    /**
     * Static and assigned only in onCreate, so getLogger returns null if it is called before
     * onCreate.
     */
    private static ILogger logger;
    /**
     * Once set, later calls to scheduleProviderRegistration do nothing.
     */
    private boolean providersRegistered;

    @Override
    public void onCreate() {
        super.onCreate();
        StartupHelper.init();
        logger = new AndroidLogger();
        AppInitializer.initialize(this);
    }

    public static PeriodApplication getInstance() {
        return (PeriodApplication)BaseApplication.getInstance();
    }

    public void scheduleProviderRegistration(boolean isShowingExitAdviceOnStart) {
        if(!this.providersRegistered) {
            // The flag is set before AdsInitializer is called. A second call while initialization
            // is still pending is therefore ignored, and so is a call after an initialization
            // whose callback never ran.
            this.providersRegistered = true;
            AdsInitializer.initialize(this, () -> {
                this.registerProviders(isShowingExitAdviceOnStart);
            });
        }
    }

    private void registerProviders(boolean isShowingExitAdviceOnStart) {
        ProviderRegistry.registerAvailableProviders(this, isShowingExitAdviceOnStart);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before any startup code
        // loads classes.
        MultiDex.install(base);
    }

    @Override
    protected IAnalyticsService createAnalytics() {
        return new DeferredAnalyticsService(() -> {
            return this.createAnalyticsService();
        });
    }

    private IAnalyticsService createAnalyticsService() {
        // The config is filled entirely from AnalyticsConfig, and two custom dimensions are then
        // mapped to indexes 1 and 2.
        UsageAnalyticsConfig builder = new UsageAnalyticsConfig(AnalyticsConfig.getTrackingId(), AnalyticsConfig.getAppName(), AnalyticsConfig.getAppVersion(), UsageAnalyticsConfig.DEFAULT_SETTING);
        builder.setCustomDimension("UserType", 1);
        builder.setCustomDimension("UxType", 2);
        IAnalyticsService analyticsService = new UsageAnalyticsService(this, builder);
        // The usage service comes first among the four services passed to the composite. The
        // Crashlytics service receives the application singleton from getInstance() rather than
        // this.
        return new CompositeAnalyticsService(analyticsService, new com.zenrolio.foundation.analytics.crashlytics.CrashlyticsAnalyticsService(getInstance()), new com.zenrolio.foundation.analytics.external.ExternalAnalyticsService(AnalyticsConfig.getServiceKey(), AnalyticsConfig.getServiceSecret()), new LocalAnalyticsService());
    }

    public static ILogger getLogger() {
        return logger;
    }
}
