/*
 * Builds AmazonDTBAdUnit instances from configuration, using the same Activity and targeting
 * source for every unit it makes.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon;

import android.app.Activity;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AmazonDTBAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;

public class AmazonDTBAdUnitFactory implements IAdUnitFactory {
  private final Activity activity;
  private final IUserTargetingInformation userTargetingInformation;
  
  @Override
  public IAdUnit create(final AdUnitConfiguration adUnitConfiguration) {
    // This general entry point downcasts, so any configuration other than
    // AmazonDTBAdUnitConfiguration throws ClassCastException.
    return this.create((AmazonDTBAdUnitConfiguration)adUnitConfiguration);
  }
  
  public IAdUnit create(final AmazonDTBAdUnitConfiguration amazonDTBAdUnitConfiguration) {
    // The configuration's ad unit id is passed as the Amazon app key, along with its slot UUID and
    // actual ad size.
    return AmazonDTBAdUnit.create(this.activity, amazonDTBAdUnitConfiguration.getActualAdSize(), amazonDTBAdUnitConfiguration.getAdUnitId(), amazonDTBAdUnitConfiguration.getSlotUUID(), this.userTargetingInformation);
  }
  
  public AmazonDTBAdUnitFactory(final Activity activity, final IUserTargetingInformation userTargetingInformation) {
    this.activity = activity;
    this.userTargetingInformation = userTargetingInformation;
  }
}
