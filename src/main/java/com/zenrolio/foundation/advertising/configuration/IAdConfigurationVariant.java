/*
 * Builds the mediator configuration for a given maximum screen size and screen size class.
 */
package com.zenrolio.foundation.advertising.configuration;

import geometry.AdSizeF;

public interface IAdConfigurationVariant
{
    AdMediatorConfiguration getAdConfiguration(AdSizeF maxScreenDimensions, AdSizeClass screenSizeClass);
}
