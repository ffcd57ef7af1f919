/*
 * Records each AdMob native ad callback as an analytics event named "NativeAds" with a status
 * parameter. Every override logs first and then calls the base AdListener method, so the base
 * behaviour is kept. A load failure also adds an error parameter holding the text of the
 * LoadAdError.
 */
package com.zenrolio.foundation.advertising.admob.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.events.AnalyticsEvent;
import events.EventLogger;
import app.events.EventParameter;
import app.events.NamedEvent;

public class LoggingNativeAdsListener
        extends AdListener {

  /**
   * Receives one event per callback, created fresh on each call.
   */
  private final EventLogger logger;

  public LoggingNativeAdsListener(EventLogger logger) {
    this.logger = logger;
  }

  private static AnalyticsEvent createNativeAdsAdClicked() {
    return new NativeAdsEvent(EventParameter.ofString("status", "Ad clicked"));
  }

  private static AnalyticsEvent createNativeAdsAdImpression() {
    return new NativeAdsEvent(EventParameter.ofString("status", "Ad impression"));
  }

  private static AnalyticsEvent createNativeAdsAdLoaded() {
    return new NativeAdsEvent(EventParameter.ofString("status", "Ad loaded"));
  }

  private static AnalyticsEvent createNativeAdsAdOpened() {
    return new NativeAdsEvent(EventParameter.ofString("status", "Ad opened"));
  }

  private static AnalyticsEvent createNativeAdsClosed() {
    return new NativeAdsEvent(EventParameter.ofString("status", "Closed"));
  }

  /**
   * This is the only event with two parameters: the status plus the error message built in
   * onAdFailedToLoad.
   */
  private static AnalyticsEvent createNativeAdsFailedToLoad(String message) {
    return new NativeAdsEvent(
            EventParameter.ofString("status", "Failed to load"),
            EventParameter.ofString("error", message));
  }

  @Override
  public void onAdClicked() {
    logger.logEvent(createNativeAdsAdClicked());
    super.onAdClicked();
  }

  @Override
  public void onAdClosed() {
    logger.logEvent(createNativeAdsClosed());
    super.onAdClosed();
  }

  @Override
  public void onAdFailedToLoad(LoadAdError loadAdError) {
    // %s uses the string form of the LoadAdError, so the message reads "Error: " followed by that
    // text.
    String message = String.format("Error: %s", loadAdError);
    logger.logEvent(createNativeAdsFailedToLoad(message));
    super.onAdFailedToLoad(loadAdError);
  }

  @Override
  public void onAdImpression() {
    logger.logEvent(createNativeAdsAdImpression());
    super.onAdImpression();
  }

  @Override
  public void onAdLoaded() {
    logger.logEvent(createNativeAdsAdLoaded());
    super.onAdLoaded();
  }

  @Override
  public void onAdOpened() {
    logger.logEvent(createNativeAdsAdOpened());
    super.onAdOpened();
  }

  /**
   * Every event from this listener shares the name NativeAds; only the status and error parameters
   * tell them apart.
   */
  private static class NativeAdsEvent extends NamedEvent {

    NativeAdsEvent(EventParameter<?>...parameters) {
      super("NativeAds", parameters);
    }
  }
}
