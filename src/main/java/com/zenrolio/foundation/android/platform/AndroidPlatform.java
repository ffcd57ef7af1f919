/*
 * Eager singleton exposing an analytics service that turns each enum constant into its name and
 * hands it to the application's analytics logger.
 */
package com.zenrolio.foundation.android.platform;

import com.zenrolio.foundation.analytics.IAnalyticsService;
import com.zenrolio.foundation.android.AndroidApplication;

/**
 * Hands the foundation's screens the services of the running application.
 */
public final class AndroidPlatform {
    private static final AndroidPlatform INSTANCE = new AndroidPlatform();

    private final IAnalyticsService analytics = new IAnalyticsService() {
        @Override
        public void logEvent(Enum<?> event) {
            // Looks up the application and its logger on every call, so it uses whatever logger
            // the application holds at that moment.
            AndroidApplication.getInstance().getAnalyticsLogger().logEvent(event.name());
        }
    };

    private AndroidPlatform() {
    }

    public static AndroidPlatform getInstance() {
        return INSTANCE;
    }

    public IAnalyticsService getAnalytics() {
        return analytics;
    }
}
