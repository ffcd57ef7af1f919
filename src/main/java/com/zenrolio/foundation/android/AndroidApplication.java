/*
 * Sets up the process at application start. The constructor attaches the bootstrapper, optionally
 * starts method tracing, publishes the static instance, creates the exception handler and a
 * process lifecycle tracker, and installs the platform. onCreate starts session tracking and
 * builds one composite event logger shared by the exception handler and RuntimeEnvironment. It
 * then creates and starts the ad manager, makes it the exception handler's reporter, and
 * initializes purchases. Activity starts made through this context go through
 * UnwantedStartActivityDetector and are silently dropped when refused.
 */
package com.zenrolio.foundation.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.os.UserManagerCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import ads.AdManager;
import ads.DefaultAdManager;
import bootstrap.Bootstrapper;
import events.EventLogger;
import logging.CompositeLogger;
import logging.DebugLogger;
import logging.SessionTracker;
import app.platform.AndroidPlatform;
import app.platform.AndroidPreferences;
import store.purchase.InAppPurchaseConfig;
import purchase.PurchaseAppInfo;
import store.purchase.PurchaseManager;
import runtime.RuntimeEnvironment;
import settings.SettingsStore;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base application class that wires up logging, exception handling, ads and purchases.
 */
@SuppressLint("StaticFieldLeak")
public abstract class AndroidApplication extends BaseApplication {
    
    /**
     * Created on the first getPlatform call from createPlatform of the current instance; the ad
     * manager built in onCreate receives a separate createPlatform result.
     */
    private static SettingsStore platformInfo;
    
    private static AndroidApplication instance;
    
    /**
     * Needs the constructor to have run first: while instance is still null the dereference throws
     * NullPointerException.
     */
    public static SettingsStore getPlatform() {
        if (platformInfo == null) {
            platformInfo = instance.createPlatform();
        }
        return platformInfo;
    }
    
    /**
     * If no instance has been constructed yet, this kills the current process instead of handing
     * null to the caller.
     */
    public static AndroidApplication getInstance() {
        if (instance == null) {
            Process.killProcess(Process.myPid());
        }

        return instance;
    }

    public static EventLogger getLogger() {
        return RuntimeEnvironment.getInstance().getLogger();
    }

    private final ExceptionHandler exceptionHandler;

    private final LifecycleTracker visibilityTracker;
    private DefaultAdManager adManager;
    private boolean tracingStarted;
    private LaunchStats launchStats;

    /**
     * isTracingEnabled, getTraceFilePath and getTraceBufferSize are called from here, before any
     * subclass field initializers run, so overrides must not rely on subclass fields. The default
     * exception handler installs its process-wide hooks as soon as it is constructed here.
     */
    protected AndroidApplication() {
        Bootstrapper.attach(this);
        startTracingIfNeeded();
        instance = this;

        exceptionHandler = createExceptionHandler();

        visibilityTracker = new LifecycleTracker();
        AndroidPlatform.install();

        log.trace("Constructing application");
    }

    /**
     * log is static, so replacing it changes the logger for every BaseApplication user; the
     * construction trace in this() still went to the default logger.
     */
    protected AndroidApplication(Logger logger) {
        this();
        log = logger;
    }

    /**
     * Each time the process lifecycle reaches started, the ad manager's onStart runs; the other
     * callbacks keep the default behavior. This must run after adManager is assigned, which
     * onCreate ensures.
     */
    private void registerLifecycleObserver() {
        visibilityTracker.registerObserver(new DefaultLifecycleObserver() {

            @Override
            public void onStart(@NonNull final LifecycleOwner owner) {
                adManagerOf(AndroidApplication.this).onStart();
            }

            @Override
            public void onCreate(@NonNull final LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onCreate(owner);
            }

            @Override
            public void onDestroy(@NonNull final LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onDestroy(owner);
            }

            @Override
            public void onPause(@NonNull final LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onPause(owner);
            }

            @Override
            public void onResume(@NonNull final LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onResume(owner);
            }

            @Override
            public void onStop(@NonNull final LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
            }
        });
    }

    /**
     * The default handler replaces the default uncaught-exception handler and hooks the main
     * looper as a side effect of being constructed.
     */
    protected ExceptionHandler createExceptionHandler() {
        return new ZenrolioExceptionHandler();
    }
    
    /**
     * Called both by getPlatform, which caches the result, and by onCreate, which passes its
     * result straight to the ad manager.
     */
    protected SettingsStore createPlatform() {
        return new AndroidPreferences();
    }
    
    protected AdManager.AdFactory createAdFactory() {
        return new DefaultAdManager.DefaultAdFactory();
    }
    
    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }
    

    /**
     * Order matters: the composite logger is installed before the ad manager exists, and adManager
     * is assigned before the lifecycle observer that dereferences it is registered.
     */
    @Override
    public void onCreate() {
        log.debug("OnCreate %d", hashCode());
        super.onCreate();

        SessionTracker.startTracking();
        getLaunchStats().recordLaunch();

        initializeServices();
        PurchaseAppInfo.setVersionName(getVersionName());
        PurchaseAppInfo.setPackageId(getAppPackageId());

        this.adManager = new DefaultAdManager(createPlatform(), createAdFactory());
        registerLifecycleObserver();
        adManager.start();

        // With the default handler, an unclassified main-loop crash now shuts this ad manager down
        // before being rethrown.
        exceptionHandler.setReporter(adManager);

        RuntimeEnvironment runtimeEnvironment = RuntimeEnvironment.getInstance();
        // Web contents debugging is turned on only in a debuggable runtime, when the subclass opts
        // in, and once the user's storage is unlocked.
        if (runtimeEnvironment.isDebuggable() && isWebDebuggingEnabled() && UserManagerCompat.isUserUnlocked(this))
            WebView.setWebContentsDebuggingEnabled(true);
        PurchaseManager.initialize(this, createAppConfig());
    }

    protected abstract InAppPurchaseConfig createAppConfig();

    public boolean isTracingEnabled() {
        return false;
    }

    /**
     * 64 × 1024 × 1024 = 67,108,864 bytes, passed to Debug.startMethodTracing.
     */
    protected int getTraceBufferSize() {
        return 1024 * 1024 * 64;
    }

    public boolean isWebDebuggingEnabled() {
        return false;
    }

    @SuppressLint("SdCardPath")
    protected String getTraceFilePath() {
        return "/sdcard/application.trace";
    }

    /**
     * Runs from the constructor; tracingStarted keeps tracing from being started a second time.
     */
    private void startTracingIfNeeded() {
        if (isTracingEnabled() && !tracingStarted) {
            tracingStarted = true;

            Debug.startMethodTracing(getTraceFilePath(), getTraceBufferSize());
        }
    }

    /**
     * DebugLogger is always first, followed by the subclass modules in list order; the same
     * composite instance goes to both the exception handler and RuntimeEnvironment.
     */
    private void initializeServices() {
        List<EventLogger> modules = new ArrayList<>();

        modules.add(new DebugLogger(this));

        modules.addAll(createAdditionalModules());

        CompositeLogger logger = new CompositeLogger(modules);
        exceptionHandler.setLogger(logger);
        RuntimeEnvironment.setLogger(logger);
    }

    /**
     * Must not return null: addAll with a null list throws NullPointerException during onCreate.
     */
    protected abstract List<EventLogger> createAdditionalModules();

    public LaunchStats getLaunchStats() {
        if (launchStats == null) {
            launchStats = new LaunchStats(this, getPlatform());
        }
        return launchStats;
    }

    public LifecycleTracker getVisibilityTracker() {
        return visibilityTracker;
    }

    /**
     * If any intent is refused, none is started and the call returns without an exception.
     */
    @Override
    public void startActivities(Intent[] intents) {
        if (UnwantedStartActivityDetector.getInstance().canStartAll(intents))
            super.startActivities(intents);
    }

    @Override
    public void startActivity(Intent intent) {
        // A refused intent is dropped silently; the caller gets no signal that nothing started.
        if (UnwantedStartActivityDetector.getInstance().canStart(intent))
            super.startActivity(intent);
    }

    public AdManager getAdManager() {
        return adManager;
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        if (UnwantedStartActivityDetector.getInstance().canStartAll(intents))
            super.startActivities(intents, options);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (UnwantedStartActivityDetector.getInstance().canStart(intent))
            super.startActivity(intent, options);
    }

    static DefaultAdManager adManagerOf(final AndroidApplication application) {
        return application.adManager;
    }
}
