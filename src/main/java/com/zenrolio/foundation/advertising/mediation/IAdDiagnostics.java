package com.zenrolio.foundation.advertising.mediation;

/**
 * Where the ad dispatchers report what they prepare, what failed and what is on screen, per kind
 * of ad.
 */
public interface IAdDiagnostics {
    enum AdType {
        INTERSTITIAL,
        NATIVE
    }

    void beginPreparingAd(AdType adType);

    /**
     * The content dispatcher passes the failing unit's name as headline and the error message as
     * description.
     */
    void setAdProviderFailedStatus(AdType adType, String headline, String description);

    void setCurrentlyDisplayingAd(AdType adType, String headline, String description);
}
