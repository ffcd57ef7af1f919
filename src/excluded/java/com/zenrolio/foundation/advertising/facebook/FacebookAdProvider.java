/*
 * Registers the Audience Network banner provider with AdProviderRegistry: an initializer that
 * starts the SDK, plus the ad unit factory, the view type and the SDK package name, all keyed by
 * FacebookBannerAdUnitConfiguration. A single private instance does the registration, and the
 * Companion only forwards to the static methods. Test device ids are stored by setTestDevices and
 * applied later by initTestDevices, which FacebookAdWrapper calls when the first ad is created.
 * The ids must therefore be set before that first ad.
 */
package com.zenrolio.foundation.advertising.facebook;

import android.app.Activity;

import com.zenrolio.foundation.advertising.configuration.FacebookBannerAdUnitConfiguration;
import com.zenrolio.foundation.android.i.b.AdInitializer;
import com.zenrolio.foundation.android.i.b.AdProvider;
import com.zenrolio.foundation.android.i.b.AdProviderRegistry;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import e.a.c.a.Event;
import e.a.c.a.MapUtils;
import e.a.c.i.PlatformSpecific;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

public final class FacebookAdProvider implements AdProvider {

    private static final AdProvider instance = new FacebookAdProvider();

    /**
     * Stays null until setTestDevices is called, and while it is null initTestDevices adds
     * nothing.
     */
    private static String[] testDevices;

    public static final Companion Companion = new Companion();

    public static void setTestDevices(String[] facebookTestDevices) {
        testDevices = facebookTestDevices;
    }

    public static void initTestDevices() {
        // Devices are added only when PlatformSpecific reports a debug build.
        if (PlatformSpecific.getInstance().isDebug() && testDevices != null) {
            for (String testDevice : testDevices) {
                AdSettings.addTestDevice(testDevice);
            }
        }
    }

    public static void register(boolean needAsyncInitialize) {
        instance.registerProvider(needAsyncInitialize);
    }

    private FacebookAdProvider() {
    }

    @Override
    public void registerProvider(boolean needAsyncInitialize) {
        // Skips all registration when the registry already reports the banner configuration as
        // registered for this flag.
        if (AdProviderRegistry.isRegistered(FacebookBannerAdUnitConfiguration.class, needAsyncInitialize)) {
            return;
        }

        AdProviderRegistry.initializers.add(new AdInitializer() {
            @Override
            public Object initialize(Activity activity, Continuation<? super Unit> $completion) {
                // Bridges the callback-based SDK start-up to a Kotlin suspend call: resumeWith
                // completes it, and getOrThrow below returns either the result or
                // COROUTINE_SUSPENDED.
                SafeContinuation continuation = new SafeContinuation(IntrinsicsKt.intercepted($completion));
                long startTime = System.currentTimeMillis();

                // When the SDK is already initialized, the continuation resumes at once, so
                // getOrThrow returns Unit and the call does not suspend.
                if (AudienceNetworkAds.isInitialized(activity.getApplicationContext())) {
                    continuation.resumeWith(Unit.INSTANCE);
                } else {
                    AudienceNetworkAds.buildInitSettings(activity.getApplicationContext())
                            .withInitListener(initResult -> {
                                // A failed start-up is reported but not treated as fatal: the
                                // timing is still tracked and the continuation still resumes, so
                                // the caller continues after a failure as well.
                                if (!initResult.isSuccess()) {
                                    PlatformSpecific.getInstance()
                                            .getTracker()
                                            .report(new Exception(
                                                    initResult.getMessage()));
                                }
                                // Records the start-up time in milliseconds, measured from
                                // startTime and formatted by the registry.
                                PlatformSpecific.getInstance()
                                        .getTracker()
                                        .track(new Event("FacebookAdsInitialize",
                                                MapUtils.mapOf("time", AdProviderRegistry.formatDuration(
                                                        System.currentTimeMillis() - startTime))));
                                continuation.resumeWith(Unit.INSTANCE);
                            })
                            .initialize();
                }
                Object result = continuation.getOrThrow();
                // If the listener has not fired yet, the suspended marker is returned, and the
                // coroutine continues once resumeWith runs inside the listener.
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    DebugProbesKt.probeCoroutineSuspended($completion);
                }
                return result;
            }

            @Override
            public boolean allowAsyncExecution() {
                // Tells the registry this initializer must not run asynchronously.
                return false;
            }

        });

        AdProviderRegistry.registerAdUnitFactory(FacebookBannerAdUnitConfiguration.class, FacebookAdUnitFactory.class);
        AdProviderRegistry.registerAdViewType(FacebookBannerAdUnitConfiguration.class, AdView.class);

        AdProviderRegistry.registerPackages(FacebookBannerAdUnitConfiguration.class, new String[]{"com.facebook.ads"});
    }

    public static final class Companion {
        private Companion() {
        }

        public final void initTestDevices() {
            FacebookAdProvider.initTestDevices();
        }

        public final void register(boolean needAsyncInitialize) {
            FacebookAdProvider.register(needAsyncInitialize);
        }

        public final void setTestDevices(String[] facebookTestDevices) {
            FacebookAdProvider.setTestDevices(facebookTestDevices);
        }
    }
}
