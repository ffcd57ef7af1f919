package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;

/**
 * Makes the ad units of one network's configuration.
 */
public interface IAdUnitFactory<TConfiguration extends AdUnitConfiguration> {
    /**
     * Builds the unit for one network's configuration of type TConfiguration.
     */
    IAdUnit create(TConfiguration configuration);
}
