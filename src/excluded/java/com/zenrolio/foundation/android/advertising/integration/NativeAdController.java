/*
 * Drives native ads through a NativeAdsDispatcher. Construction wires a unit factory, a load
 * listener and an app-wide lifecycle observer, then starts the dispatcher after a delay. Host
 * lifecycle pause and resume are forwarded to the dispatcher, and showAd hands a listener to the
 * dispatcher or reports an error to it.
 */
package com.zenrolio.foundation.android.advertising.integration;

import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zenrolio.foundation.advertising.IAdExecutionContext;
import com.zenrolio.foundation.advertising.admob.AdMobNativeAdUnit;
import com.zenrolio.foundation.advertising.provider.content.AdInfo;
import com.zenrolio.foundation.advertising.provider.content.ContentAdUnitFactory;
import com.zenrolio.foundation.advertising.provider.content.NativeAdUnit;
import com.zenrolio.foundation.advertising.provider.content.NativeAdsDispatcher;
import com.zenrolio.foundation.advertising.provider.content.OnAdShowListener;
import com.zenrolio.foundation.android.ApplicationDelegateBase;
import com.zenrolio.foundation.android.ads.execution.DefaultAdExecutionContext;
import com.zenrolio.foundation.android.advertising.diagnostics.AdDiagnostics;

import lib.common.base.util.diagnostics.Log;
import lib.common.base.util.diagnostics.LogFactory;
import lib.common.base.util.settings.ads.AdSettings;

public abstract class NativeAdController extends BaseAdController<NativeAdUnit> {

    private final Context context;

    private NativeAdsDispatcher dispatcher;

    private IAdExecutionContext executionContext;

    private boolean stopped;

    protected NativeAdController(Context context, AdUsageLogger logger, AdSettings settings) {
        this(context, logger, settings, LogFactory.getLog("NativeAdController"));
    }

    protected NativeAdController(Context context, AdUsageLogger logger, AdSettings settings, Log log) {
        super(logger, settings, null, log);

        this.context = context;

        // Runs inside the constructor, before any subclass constructor body, so it must rely only
        // on state set up by the base class and the context field.
        initialize();
    }

    /**
     * The dispatcher calls create for live AdMob units bound to the provider's unit id, and
     * createStatic for the provider's static fallback unit.
     */
    private ContentAdUnitFactory<NativeAdUnit> createUnitFactory() {
        return new ContentAdUnitFactory<NativeAdUnit>() {

            @Override
            public NativeAdUnit create() {
                AdMobNativeAdUnit unit = new AdMobNativeAdUnit(context, adProvider.getAdUnitId());
                unit.setAdStatusListener(adStatusListener);
                return unit;
            }

            @Override
            public NativeAdUnit createStatic() {
                // Uses executionContext, which initialize assigns before the dispatcher that owns
                // this factory is built.
                return adProvider.createStaticAdUnit(executionContext);
            }
        };
    }

    private void initialize() {
        log.info("Native ad stack is enabled, initializing");
        executionContext = new DefaultAdExecutionContext(adContext);

        // The false argument is passed to the dispatcher as given; loaded ads are routed back
        // through onAdLoaded.
        dispatcher = new NativeAdsDispatcher(createUnitFactory(), adContext, AdDiagnostics.getInstance(), false, log);
        dispatcher.setAdLoadedListener(this::onAdLoaded);

        // Observes the application-wide lifecycle, so ads pause and resume with the whole app
        // rather than with one screen; the observer is never removed.
        ApplicationDelegateBase.getInstance().getLifecycle().addObserver(
                new DefaultLifecycleObserver() {
                    @Override
                    public void onPause(LifecycleOwner owner) {
                        pauseAds();
                    }

                    @Override
                    public void onResume(LifecycleOwner owner) {
                        resumeAds();
                    }
                });

        // A no-argument Handler binds to the calling thread's Looper, so the controller must be
        // built on a thread that has one; the dispatcher starts 1500 ms later.
        new Handler().postDelayed(() -> dispatcher.start(), 1500);
    }

    public void pauseAds() {
        if (dispatcher != null) {
            dispatcher.pause();
        }
    }

    public void clearAdShowListener() {
        if (dispatcher != null) {
            dispatcher.resetAdShowListener();
        }
    }

    public void resumeAds() {
        // A stopped controller ignores resume events from the lifecycle observer.
        if (stopped) {
            return;
        }
        if (dispatcher != null) {
            dispatcher.resume();
        }
    }

    /**
     * Failures are reported through listener.onError with AdInfo.EmptyInfo rather than thrown, so
     * the listener must not be null.
     */
    public void showAd(OnAdShowListener listener) {
        if (stopped) {
            listener.onError("Native ads is stopped.", AdInfo.EmptyInfo);
            return;
        }

        if (dispatcher == null) {
            listener.onError("Native ads not initialized yet (called too early).", AdInfo.EmptyInfo);
            return;
        }

        dispatcher.showAd(listener);
    }
}
