package com.zenrolio.foundation.advertising.provider.content;

/**
 * Makes the units a dispatcher loads: a new network unit per load, or the static default one used
 * when a load fails (null when there is none).
 */
public interface ContentAdUnitFactory<TAdUnit extends ContentAdUnit> {
    TAdUnit create();

    /**
     * Called by the dispatcher only after a non-static unit fails to load.
     */
    TAdUnit createStatic();
}
