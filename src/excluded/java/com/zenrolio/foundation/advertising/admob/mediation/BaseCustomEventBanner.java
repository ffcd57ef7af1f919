/*
 * Connects AdMob's custom-event banner callback to the shared event pipeline. requestBannerAd
 * either forwards the whole call to a debug surrogate, or checks the handler, initializes through
 * the base class and starts the load with the handler wrapped as a banner request listener.
 * Subclasses supply the ad configuration type; the label is the concrete class's simple name.
 */
package com.zenrolio.foundation.advertising.admob.mediation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import environment.RuntimeEnvironment;

import function.ObjectFactory;

import cache.BannerAdRequestListener;

import logging.Logger;

public abstract class BaseCustomEventBanner extends BaseAdmobEventBanner implements CustomEventBanner {
    /**
     * Static, so one factory set through setDebugSwitcheroo applies to every banner instance.
     */
    private static ObjectFactory<DebugSurrogateBanner> surrogateFactory = null;
    /**
     * When true, this instance handles the request itself instead of redirecting again.
     */
    public boolean thisInstanceIsTheSurrogate;

    protected BaseCustomEventBanner(Logger log) {
        super(log);
    }

    public static void setDebugSwitcheroo(ObjectFactory<DebugSurrogateBanner> surrogateBanner) {
        surrogateFactory = surrogateBanner;
    }

    protected abstract Class<? extends AdUnitConfiguration> getAdType();

    protected String getLabel() {
        // The simple name of the concrete subclass serves as the label for caching and logs.
        return getClass().getSimpleName();
    }

    /**
     * Lifecycle callbacks do nothing here.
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
    public void requestBannerAd(Context context, CustomEventBannerListener handler, String requestKey, AdSize size,
            MediationAdRequest mediationAdRequest, Bundle serverParameters) {
        // Redirection needs all three conditions: surrogates enabled in the runtime environment,
        // this instance not the surrogate, and a factory set. A null handler is only logged
        // because no one can be notified; a failed initialization is reported to the handler as an
        // internal error.
        if (RuntimeEnvironment.getInstance().isSurrogateEnabled() && !thisInstanceIsTheSurrogate && surrogateFactory != null) {
            ((CustomEventBanner) surrogateFactory.create()).requestBannerAd(context, handler, requestKey, size, mediationAdRequest, serverParameters);
        } else if (handler == null) {
            log.warn("listener is null!");
        } else if (initializeRequest(mediationAdRequest, getAdType(), getLabel())) {
            requestAdHelper(new BannerAdListenerWrapper(handler), context, getLabel(), requestKey);
        } else {
            handler.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
    }

    /**
     * Maps the pipeline's listener calls onto the AdMob banner listener: a failure goes to
     * onAdFailedToLoad and a received view goes to onAdLoaded.
     */
    private static class BannerAdListenerWrapper implements BannerAdRequestListener {
        private CustomEventBannerListener listener;

        public BannerAdListenerWrapper(CustomEventBannerListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdClicked() {
            listener.onAdClicked();
        }

        @Override
        public void onAdFailure(int error) {
            listener.onAdFailedToLoad(error);
        }

        @Override
        public void onReceivedAd(View view) {
            listener.onAdLoaded(view);
        }
    }
}
