/*
 * Serves interstitial ads through the AdMob custom-event mediation API, either directly or through
 * a surrogate instance. The surrogate is used in debug mode when a factory has been registered,
 * and it then receives the request, show and destroy calls. A direct request must pass
 * initializeRequest from the base class. It then goes to requestAdHelper with a wrapper that turns
 * AdEventListener callbacks into CustomEventInterstitialListener callbacks. The surrogate exists
 * only after requestInterstitialAd, so showInterstitial and destroy depend on a request having
 * come first.
 */
package com.zenrolio.foundation.advertising.admob.mediation;

import android.content.Context;
import android.os.Bundle;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import runtime.RuntimeEnvironment;

import functions.Factory;

import adhelper.AdEventListener;

import logging.Logger;

public abstract class BaseCustomEventInterstitial extends BaseAdmobEventInterstitial implements CustomEventInterstitial {
  /**
   * Static and shared by every instance; while it is null, no instance creates a surrogate.
   */
  private static Factory<DebugSurrogateInterstitial> surrogateFactory;
  /**
   * Assigned only in requestInterstitialAd; once it is set, showInterstitial and destroy go to it
   * instead of this instance.
   */
  private CustomEventInterstitial debugSurrogate;

  /**
   * When true, requestInterstitialAd skips the surrogate branch and serves the request itself, so
   * an instance marked this way never delegates again.
   */
  public boolean thisInstanceIsTheSurrogate;

  /**
   * Affects only requests made after the call, on every instance; passing null turns the surrogate
   * path off.
   */
  public static void setDebugSwitcheroo(Factory<DebugSurrogateInterstitial> surrogateFactory) {
    BaseCustomEventInterstitial.surrogateFactory = surrogateFactory;
  }

  protected BaseCustomEventInterstitial(Logger logger) {
    super(logger);
  }

  @Override
  public void destroy() {
    // With a surrogate, only its onDestroy runs and this instance's super.destroy is skipped.
    if (debugSurrogate != null) {
      debugSurrogate.onDestroy();
    } else {
      super.destroy();
    }
  }

  protected abstract Class<? extends AdUnitConfiguration> getAdType();

  protected String getLabel() {
    return getClass().getSimpleName();
  }

  /**
   * The mediation lifecycle callbacks do nothing here, so pause and resume are not passed to a
   * surrogate.
   */
  @Override
  public void onDestroy() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle mediationExtras) {
    // The surrogate is used only when all three hold: debug mode, this instance is not itself
    // marked as the surrogate, and a factory is registered.
    if (RuntimeEnvironment.getInstance().isDebugMode() && !thisInstanceIsTheSurrogate && surrogateFactory != null) {
      debugSurrogate = surrogateFactory.create();
      debugSurrogate.requestInterstitialAd(context, listener, serverParameter, mediationAdRequest, mediationExtras);
    } else {
      // mediationExtras is used only on the surrogate path and is dropped here.
      requestInterstitialAdInternal(context, listener, serverParameter, mediationAdRequest);
    }
  }

  protected void requestInterstitialAdInternal(Context context, final CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest) {
    // With no listener there is nobody to tell, so the request ends after logging and no callback
    // fires.
    if (listener == null) {
      this.log.error("listener is null!");
      return;
    }

    if (!initializeRequest(mediationAdRequest, getAdType(), getLabel())) {
      // An internal error is reported when initializeRequest refuses the request.
      listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
      return;
    }

    AdListenerWrapper listenerWrapper = new AdListenerWrapper(listener);
    requestAdHelper(listenerWrapper, context, getLabel(), serverParameter);
  }

  @Override
  public void showInterstitial() {
    if (debugSurrogate != null) {
      debugSurrogate.showInterstitial();
    } else {
      show();
    }
  }

  /**
   * Forwards AdEventListener events to the mediation listener and tracks in isShown whether an ad
   * is on screen. For example, if an ad is shown and then fails, onAdFailedToLoad is followed by
   * onAdClosed and isShown returns to false. A failure before any show reports only the load
   * failure.
   */
  private static class AdListenerWrapper implements AdEventListener {

    private CustomEventInterstitialListener listener;
    private boolean isShown;

    public AdListenerWrapper(CustomEventInterstitialListener listener) {

      this.listener = listener;
    }

    @Override
    public void onAdDismissed() {
      listener.onAdClosed();
      isShown = false;
    }

    @Override
    public void onAdFailure(int error) {
      listener.onAdFailedToLoad(error);
      if (isShown) {
        onAdDismissed();
      }
    }

    @Override
    public void onAdShown() {
      isShown = true;
      listener.onAdOpened();
    }

    public void onReceivedAd() {
      listener.onAdLoaded();
    }
  }
}
