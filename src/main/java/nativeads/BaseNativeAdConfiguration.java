package nativeads;

import android.content.Context;

import com.zenrolio.foundation.advertising.provider.content.NativeAdUnit;

/**
 * A native ad placement: its ad unit id; a network's configuration makes the unit.
 */
public abstract class BaseNativeAdConfiguration {
    /**
     * Fixed at construction; subclasses build their unit from it.
     */
    protected final String adUnitId;

    protected BaseNativeAdConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Called with the context the unit is made in.
     */
    public abstract NativeAdUnit createAdUnit(Context context);
}
