package com.zenrolio.foundation.advertising.provider.content;

/**
 * What a network tells of an ad it shows: the unit's name and whether the ad had expired (no name
 * when no unit was there to show).
 */
public class AdInfo {
    private final String name;
    private final boolean expired;

    public AdInfo(ContentAdUnit adUnit) {
        // A null unit gives a null name and counts as not expired, so showAd's error path can
        // still build one.
        name = adUnit == null ? null : adUnit.getName();
        expired = adUnit != null && adUnit.isExpired();
    }

    public String getName() {
        return name;
    }

    public boolean isExpired() {
        return expired;
    }
}
