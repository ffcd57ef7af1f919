package com.zenrolio.foundation.advertising.configuration;

/**
 * A configuration whose network mediates further networks and reports under their names.
 */
public abstract class MediatorAdUnitConfiguration extends AdUnitConfiguration {
    protected MediatorAdUnitConfiguration(String adUnitId, AdUnitOptions options) {
        super(adUnitId, options);
    }

    /**
     * Gives a configuration that reports under the named provider, for results of a mediated
     * network.
     */
    public abstract MediatorAdUnitConfiguration reconfigureWithName(String adProviderName);
}
