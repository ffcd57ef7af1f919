/*
 * Exposes Amazon DTB bid requests as an ad unit that extends b_2. create gives the base class a
 * blank placeholder View and an AmazonDTBAdListenerAdapter as listener, and keeps a j whose Invoke
 * makes a fresh DTBAdLoaderWrapper. Each internalRequestAd invokes that j and loads with the same
 * listener.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon;

import android.app.Activity;
import android.view.View;

import c.j;

import com.zenrolio.foundation.advertising.configuration.AmazonDTBAdUnitConfiguration;
import com.zenrolio.foundation.advertising.provider.IUserTargetingInformation;
import com.zenrolio.foundation.android.a.d.b_2;
import com.zenrolio.foundation.f.b.f;
import com.zenrolio.foundation.f.b.h;
import com.zenrolio.foundation.j.r;

public class AmazonDTBAdUnit extends b_2 {
  private static final f log = h.a("AmazonDTBAdUnit");
  private final j dtbAdLoaderCreator;
  private final AmazonDTBAdListenerAdapter listener;
  
  private AmazonDTBAdUnit(final View view, final j dtbAdLoaderCreator, final AmazonDTBAdListenerAdapter listener) {
    super(view, listener, AmazonDTBAdUnit.log);
    this.dtbAdLoaderCreator = dtbAdLoaderCreator;
    this.listener = listener;
  }
  
  /**
   * Nothing to release: the view is a plain placeholder, and loaders are not kept after a request.
   */
  @Override
  protected void destroyAdView() {
  }
  
  @Override
  protected Class getConfigurationClassType() {
    return AmazonDTBAdUnitConfiguration.class;
  }
  
  /**
   * Each request builds a new loader, so size, slot and app key are applied again every time; only
   * the listener is shared between requests.
   */
  @Override
  protected void internalRequestAd() {
    ((DTBAdLoaderWrapper) this.dtbAdLoaderCreator.Invoke()).loadAd(this.listener);
  }
  
  public static AmazonDTBAdUnit create(final Activity activity, final r adSizeDp, final String appKey, final String slotUUID, final IUserTargetingInformation userTargetingInformation) {
    // A new loader is created for every ad request
    final j loaderCreator = new j() {
      @Override
      public DTBAdLoaderWrapper Invoke() {
        return new DTBAdLoaderWrapper(activity, adSizeDp, appKey, slotUUID);
      }
    };
    // The adapter is given a null helper factory and a zero bid lifespan.
    return new AmazonDTBAdUnit(new View(activity), loaderCreator, new AmazonDTBAdListenerAdapter(userTargetingInformation, null, 0.0));
  }
}
