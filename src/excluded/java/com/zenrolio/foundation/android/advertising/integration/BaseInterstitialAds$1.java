/*
 * Forwards lifecycle resume and pause to the interstitial ads object.
 */
package com.zenrolio.foundation.android.advertising.integration;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

class BaseInterstitialAds$1 implements DefaultLifecycleObserver {
   BaseInterstitialAds ads;

   @Override
   public void onResume(LifecycleOwner owner) {
      // The disabled flag is read on each event, so setting it later stops forwarding without
      // removing the observer.
      if (!this.ads.disabled) {
         this.ads.resume();
      }
   }

   @Override
   public void onPause(LifecycleOwner owner) {
      if (!this.ads.disabled) {
         this.ads.pause();
      }
   }
}
