/*
 * Extends an adapter registration with a function that builds NetworkExtras from an
 * IMediatedAdHelper. That function is stored next to the name and configuration class passed to
 * the superclass.
 */
package com.zenrolio.foundation.advertising.admob.mediation;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.google.android.gms.ads.mediation.NetworkExtras;

import functions.Function;

import adapters.AdapterRegistration;

public class NativeAdapterRegistration extends AdapterRegistration {

  private final Function<IMediatedAdHelper, NetworkExtras> extrasFactory;

  public NativeAdapterRegistration(String str, Class<? extends AdUnitConfiguration> cls, Function<IMediatedAdHelper, NetworkExtras> extrasFactory) {
    super(str, cls);
    this.extrasFactory = extrasFactory;
  }

  public Function<IMediatedAdHelper, NetworkExtras> getExtrasFactory() {
    return this.extrasFactory;
  }
}
