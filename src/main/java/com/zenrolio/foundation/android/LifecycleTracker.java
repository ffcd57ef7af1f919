/*
 * Wraps the process-wide lifecycle from ProcessLifecycleOwner. Construction attaches an observer
 * that logs visible/invisible and foreground/background transitions, registerObserver adds further
 * observers on the main thread, and isStarted reads the current state.
 */
package com.zenrolio.foundation.android;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import logging.Logger;
import logging.LoggerFactory;

/**
 * Class is used to track visibility (VISIBLE/INVISIBLE) state of application.
 * Observers will be notified of any visibility changes.
 */
public class LifecycleTracker {
    private final Lifecycle lifecycle;
    private static Logger logger = LoggerFactory.getLogger(LifecycleTracker.class.getSimpleName());

    /**
     * Adds its logging observer directly rather than through runOnMainThread, so it relies on
     * being constructed on the main thread, as it is from AndroidApplication's constructor.
     */
    LifecycleTracker() {
        lifecycle = ProcessLifecycleOwner.get().getLifecycle();
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                logger.info("application is %s", "visible");
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                logger.info("application is %s", "invisible");
            }

            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onCreate(owner);
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onDestroy(owner);
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                logger.info("application is in %s", "background");
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                logger.info("application is in %s", "foreground");
            }
        });
    }

    private void addObserver(LifecycleObserver observer) {
        lifecycle.addObserver(observer);
    }

    /**
     * Runs inline when already on the main looper; otherwise it posts, so the action happens later
     * rather than before this method returns.
     */
    private static void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(action);
        }
    }

    /**
     * Registers observer to be notified of any visibility changes.
     * @param observer Observer to be registered
     */
    public void registerObserver(LifecycleObserver observer) {
        // Lifecycle.addObserver requires the main thread. An observer added late is still brought
        // up to the current state, so it receives onCreate and onStart if the process has already
        // started.
        runOnMainThread(() -> {
            addObserver(observer);
        });
    }

    /**
     * Returns current visibility state of the application
     * @return true if the application is VISIBLE, otherwise false
     */
    public boolean isStarted() {
        // True for STARTED and RESUMED; false for CREATED, INITIALIZED and DESTROYED.
        return lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    static Logger getLogger(){
        return logger;
    }

}
