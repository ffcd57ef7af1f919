package com.zenrolio.foundation.advertising.provider.content;

/**
 * What a native ad tells its show listener: the unit whose view the caller renders.
 */
public class NativeAdInfo extends AdInfo {
    /**
     * Kept beside the base's name and expired flag so the caller can render this unit.
     */
    private final NativeAdUnit adUnit;

    public NativeAdInfo(NativeAdUnit adUnit) {
        super(adUnit);
        this.adUnit = adUnit;
    }

    public NativeAdUnit getAdUnit() {
        return adUnit;
    }
}
