/*
 * Holds the ad unit configurations a mediator works through, along with a refresh interval. The
 * interval is 30 seconds whenever an instance comes from the public constructor, because that
 * constructor always passes the default.
 */
package com.zenrolio.foundation.advertising.configuration;

public class AdMediatorConfiguration
{
    private static final int DEFAULT_AD_REFRESH_INTERVAL_SECONDS = 30;

    private final Iterable<AdUnitConfiguration> adUnitConfigurations;
    private final int defaultAdRefreshIntervalSeconds;

    public AdMediatorConfiguration(Iterable<AdUnitConfiguration> adUnitConfigurations)
    {
        this(adUnitConfigurations, DEFAULT_AD_REFRESH_INTERVAL_SECONDS);
    }

    public Iterable<AdUnitConfiguration> getAdUnitConfigurations()
    {
        return adUnitConfigurations;
    }

    public int getDefaultAdRefreshIntervalSeconds()
    {
        return defaultAdRefreshIntervalSeconds;
    }

    public boolean isEmpty()
    {
        // Asks for a fresh iterator on each call and reports true when it has no first element.
        return !adUnitConfigurations.iterator().hasNext();
    }

    /**
     * Reached only through the public constructor, which fixes the interval to the default.
     */
    private AdMediatorConfiguration(Iterable<AdUnitConfiguration> adUnitConfigurations, int defaultAdRefreshIntervalSeconds)
    {
        this.adUnitConfigurations = adUnitConfigurations;
        this.defaultAdRefreshIntervalSeconds = defaultAdRefreshIntervalSeconds;
    }
}
