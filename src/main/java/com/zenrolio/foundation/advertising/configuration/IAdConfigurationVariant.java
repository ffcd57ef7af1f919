package com.zenrolio.foundation.advertising.configuration;

import geometry.AdSize2;

public interface IAdConfigurationVariant
{
    /**
     * Picks a mediation configuration for the screen's size and size class.
     */
    AdMediatorConfiguration getAdConfiguration(AdSize2 maxScreenDimensions, AdSizeClass screenSizeClass);
}
