/*
 * Adapts an AdMob NativeAdView to INativeAdViewWrapper, exposing the view and tinting its headline
 * and call-to-action text with an accent color.
 */
package com.zenrolio.foundation.advertising.admob.nativead;

import android.view.View;
import android.widget.TextView;

import com.zenrolio.foundation.advertising.provider.content.INativeAdViewWrapper;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdViewWrapper implements INativeAdViewWrapper {
  
  private final NativeAdView adView;

  public NativeAdViewWrapper(NativeAdView adView) {
    this.adView = adView;
  }
  
  @Override
  public void applyAccentColor(int color) {
    // Both views are cast to TextView, so they must be text views when present. A view that is not
    // set is skipped and the other view is still colored.
    final TextView headline = (TextView) adView.getHeadlineView();
    if (headline != null) {
      headline.setTextColor(color);
    }
    
    final TextView cta = (TextView) adView.getCallToActionView();
    if (cta != null) {
      cta.setTextColor(color);
    }
  }

  @Override
  public View getAdView() {
    return adView;
  }
}
