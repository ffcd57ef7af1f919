/*
 * Builds the named analytics events for in-house ads: display and click for cross-promoted apps,
 * subscription and upgrade banners, and a no-fill event without parameters.
 */
package com.zenrolio.foundation.advertising.inhouse;

import app.events.AnalyticsEvent;
import app.events.EventParameter;
import app.events.NamedEvent;

public class InHouseEvents {
    public static AnalyticsEvent createClickEvent(String appName, boolean installed) {
        // The app parameter is the name with " installed" appended when installed is true; for
        // example ("X", true) gives "X installed" and ("X", false) gives "X".
        return new NamedEvent("InHouseAdsClick", EventParameter.ofString("app", appName + (installed ? " installed" : ""))); //NON-NLS
    }

    public static AnalyticsEvent createDisplayEvent(String appName, boolean installed) {
        return new NamedEvent("InHouseAdsDisplay", EventParameter.ofString("app", appName + (installed ? " installed" : ""))); //NON-NLS
    }

    public static AnalyticsEvent createNoFillEvent() {
        return new NamedEvent("InHouseAdsNoFill"); //NON-NLS
    }

    public static AnalyticsEvent createSubscribeClickEvent() {
        return new NamedEvent("InHouseAdsSubscribeClick"); //NON-NLS
    }

    public static AnalyticsEvent createSubscribeDisplayEvent() {
        return new NamedEvent("InHouseAdsSubscribeDisplay"); //NON-NLS
    }

    public static AnalyticsEvent createUpgradeClickEvent() {
        return new NamedEvent("InHouseAdsUpgradeClick"); //NON-NLS
    }

    public static AnalyticsEvent createUpgradeDisplayEvent() {
        return new NamedEvent("InHouseAdsUpgradeDisplay"); //NON-NLS
    }
}
