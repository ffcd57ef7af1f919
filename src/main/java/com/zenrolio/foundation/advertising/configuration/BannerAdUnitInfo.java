/*
 * Base for an app's ad unit ids across mediation networks. Every id getter returns null and
 * in-house ads are off unless a subclass overrides them.
 */
package com.zenrolio.foundation.advertising.configuration;

public abstract class BannerAdUnitInfo {
    public String getAdMobMediatedBannerAdUnitId() {
        return null;
    }

    public String getAmazonMediatedBannerAdUnitId() {
        return null;
    }

    public String getAdMobMediatedLeaderboardAdUnitId() {
        return null;
    }

    public String getAmazonMediatedLeaderboardAdUnitId() {
        return null;
    }

    public String getAppLovinAdUnitId() {
        return null;
    }

    public String getFairBidBannerAdUnitId() {
        return null;
    }

    public boolean inHouseAdsEnabled() {
        return false;
    }

    /**
     * Support for each network depends only on whether its banner id is non-null. Leaderboard ids
     * play no part, so a subclass with only a leaderboard id still reports no support.
     */
    public boolean supportsAdmobMediation() {
        return getAdMobMediatedBannerAdUnitId() != null;
    }

    public boolean supportsAmazonMediation() {
        return getAmazonMediatedBannerAdUnitId() != null;
    }

    public boolean supportsAppLovinMediation() {
        return getAppLovinAdUnitId() != null;
    }

    public boolean supportsFairBidMediation() {
        return getFairBidBannerAdUnitId() != null;
    }
}
