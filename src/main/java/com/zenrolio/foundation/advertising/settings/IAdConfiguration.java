/*
 * Ad settings contract: a logging switch, an integer ad height, and a mediator configuration
 * chosen by ad size and size class.
 */
package com.zenrolio.foundation.advertising.settings;

import com.zenrolio.foundation.advertising.configuration.AdMediatorConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdSizeClass;

import geometry.AdSizeF;

public interface IAdConfiguration {

    boolean isAdLoggerEnabled();
    int getAdHeight();

    AdMediatorConfiguration getAdConfiguration(AdSizeF adSize, AdSizeClass sizeClass);
  }
