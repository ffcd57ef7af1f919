/*
 * Base Android application that sets up tracing, crash detection, lifecycle handling and intent
 * filtering. The constructor may start method tracing, records the instance that the static
 * accessors return, and creates the exception handler, the process lifecycle wrapper and the
 * native crash detector. onCreate then sets market values, adds a launch-intent filter, builds the
 * LifecycleManager and starts it on process start events. Each startActivity and startActivities
 * overload drops intents that IntentValidator rejects. Subclasses supply the usage logger and may
 * override the factory, tracing and web debugging hooks.
 */
package com.zenrolio.foundation.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;
import android.webkit.WebView;

import androidx.core.os.UserManagerCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zenrolio.foundation.android.analytics.NativeCrashDetector;
import com.zenrolio.foundation.android.common.PreferenceStore;
import com.zenrolio.foundation.android.common.StartupInitializer;
import com.zenrolio.foundation.android.common.lifecycle.ILifecycleManager;
import com.zenrolio.foundation.android.common.lifecycle.LifecycleManager;
import com.zenrolio.foundation.android.market.MarketConfig;

import lib.shared.core.analytics.UsageLogger;
import lib.shared.core.platform.Platform;
import lib.shared.core.settings.SettingsStore;
import lib.shared.core.util.ObjectUtils;

public abstract class ApplicationDelegateBase extends ApplicationBase {
    /**
     * Created on the first getSharedFactory call and reused afterwards. It is a separate object
     * from the store that onCreate creates for the LifecycleManager.
     */
    private static SettingsStore sharedFactory;
    private static ApplicationDelegateBase instance;

    private final ExceptionHandler exceptionHandler;
    private final ApplicationLifecycle lifecycle;
    /**
     * Null until onCreate, which builds it before registering the observer that calls its start.
     */
    private LifecycleManager lifecycleManager;
    private boolean tracingStarted;
    protected ApplicationDelegateBase() {
        // Called first, so the trace also covers the rest of construction.
        startTracingIfEnabled();

        instance = this;
        // Must exist before initCrashDetection, which hands the new detector to this handler.
        exceptionHandler = createExceptionHandler();
        lifecycle = new ApplicationLifecycle();
        StartupInitializer.initialize();
        // Calls the abstract createLogger during construction, so a subclass must be able to build
        // its logger before its own constructor body runs.
        initCrashDetection();

        ApplicationBase.log.message("Constructing application");
    }

    public static SettingsStore getSharedFactory() {
        // Reads instance, so a call before any application object is constructed throws
        // NullPointerException.
        if (sharedFactory == null)
            sharedFactory = instance.createSharedFactory();

        return sharedFactory;
    }

    public static ApplicationDelegateBase getInstance() {
        // Without an instance, the process kills itself rather than returning null.
        if (instance == null)
            Process.killProcess(Process.myPid());

        return instance;
    }

    public static UsageLogger getLogger() {
        return Platform.getInstance().getUsageLogger();
    }
    
    private void registerLifecycleCallbacks() {
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(LifecycleOwner owner) {
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                // Runs on each ON_START from the process lifecycle, so the manager starts again
                // every time the app returns to the foreground.
                lifecycleManager.start();
            }

            @Override
            public void onResume(LifecycleOwner owner) {
            }

            @Override
            public void onPause(LifecycleOwner owner) {
            }

            @Override
            public void onStop(LifecycleOwner owner) {
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
            }
        });
    }

    private void initCrashDetection() {
        final NativeCrashDetector crashDetector = new NativeCrashDetector(this, createLogger());
        exceptionHandler.setNativeCrashDetector(crashDetector);
        Platform.registerCrashDetector(crashDetector);
    }

    private void startTracingIfEnabled() {
        // The flag prevents a second trace from being started.
        if (isTracingEnabled() && !tracingStarted) {
            tracingStarted = true;
            // Trace output goes to getTraceFilePath, using a buffer of getTraceBufferSize bytes;
            // subclasses may override both.
            Debug.startMethodTracing(getTraceFilePath(), getTraceBufferSize());
        }
    }

    protected ExceptionHandler createExceptionHandler() {
        return new ExceptionHandler();
    }

    protected SettingsStore createSharedFactory() {
        return new PreferenceStore();
    }

    protected ILifecycleManager.MonitorFactory createMonitorFactory() {
        return new LifecycleManager.DefaultMonitorFactory();
    }

    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public ApplicationLifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public void onCreate() {
        ApplicationBase.log.debug("OnCreate %d", hashCode());

        super.onCreate();

        ApplicationBase.log.notice("OnCreate Completed %d", hashCode());

        MarketConfig.setMarket(getMarket());
        MarketConfig.setMarketVariant(getMarketVariant());

        // accept only intents that match the application's launch intent
        IntentValidator.getInstance().addFilter(intent -> {
            // Returns true only when both the action and the component equal those of the
            // package's launch intent. Extras, data and flags are not compared, so a launcher
            // intent for the main activity passes whatever extras it carries.
            final Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            return ObjectUtils.areEqual(intent.getAction(), launchIntent.getAction())
                    && ObjectUtils.areEqual(intent.getComponent(), launchIntent.getComponent());
        });

        lifecycleManager = new LifecycleManager(createSharedFactory(), createMonitorFactory());
        registerLifecycleCallbacks();
        // The handler gets the manager only after the manager is created here, so it has none
        // during construction.
        exceptionHandler.setLifecycleManager(lifecycleManager);

        // Web contents debugging is turned on only in debug mode, when the subclass enables it and
        // the user is unlocked; otherwise the WebView setting is left untouched.
        if (Platform.getInstance().isDebugMode() && isWebDebuggingEnabled()) {
            if (UserManagerCompat.isUserUnlocked(this)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    public ILifecycleManager getLifecycleManager() {
        return lifecycleManager;
    }

    @Override
    public void startActivities(Intent[] intents) {
        // Rejected intents are dropped with no exception and no log line; the other three
        // overloads behave the same way.
        if (IntentValidator.getInstance().isValidIntentList(intents)) {
            super.startActivities(intents);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (IntentValidator.getInstance().isValidIntent(intent)) {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        if (IntentValidator.getInstance().isValidIntentList(intents)) {
            super.startActivities(intents, options);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (IntentValidator.getInstance().isValidIntent(intent)) {
            super.startActivity(intent, options);
        }
    }

    protected abstract UsageLogger createLogger();

    protected int getTraceBufferSize() {
        // 64 * 1024 * 1024 = 67,108,864 bytes, or 64 MiB.
        return 64 * 1024 * 1024;
    }

    @SuppressLint("SdCardPath")
    protected String getTraceFilePath() {
        return "/sdcard/application.trace";
    }

    public boolean isTracingEnabled() {
        // Tracing is off unless a subclass overrides this method.
        return false;
    }

    public boolean isWebDebuggingEnabled() {
        return false;
    }
}
