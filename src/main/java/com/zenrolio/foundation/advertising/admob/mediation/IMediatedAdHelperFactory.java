package com.zenrolio.foundation.advertising.admob.mediation;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;

/**
 * Makes the helper through which a network mediated by AdMob reaches the ad unit that asked.
 */
public interface IMediatedAdHelperFactory {
    IMediatedAdHelper<?> create(Class<? extends AdUnitConfiguration> adType, String label);
}
