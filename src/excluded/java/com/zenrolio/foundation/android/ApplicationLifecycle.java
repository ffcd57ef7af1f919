/*
 * Wraps the process-wide androidx Lifecycle, logging each start, resume, pause and stop at verbose
 * level, and lets callers add observers and query the current state. addObserver moves the call to
 * the main thread, because lifecycle registries accept observers only there. The state queries
 * read the registry directly.
 */
package com.zenrolio.foundation.android;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import lib.shared.core.logging.LogFactory;
import lib.shared.core.logging.Logger;

/**
 * This class provides information whether app is running in the foreground or going to background.
 */
public class ApplicationLifecycle {

	private static Logger log = LogFactory.getLog(ApplicationLifecycle.class.getSimpleName());
	private final Lifecycle lifecycleRegistry;
	
	ApplicationLifecycle() {
		// Uses the process lifecycle, so states describe the app's activities as a whole rather
		// than any single activity.
		lifecycleRegistry = ProcessLifecycleOwner.get().getLifecycle();
		lifecycleRegistry.addObserver(new DefaultLifecycleObserver() {
			@Override
			public void onCreate(LifecycleOwner owner) {
				// nop
			}

			@Override
			public void onStart(LifecycleOwner owner) {
				log.verbose("application is %s", "visible");
			}

			@Override
			public void onResume(LifecycleOwner owner) {
				log.verbose("application is in %s", "foreground");
			}

			@Override
			public void onPause(LifecycleOwner owner) {
				log.verbose("application is in %s", "background");
			}

			@Override
			public void onStop(LifecycleOwner owner) {
				log.verbose("application is %s", "invisible");
			}

			@Override
			public void onDestroy(LifecycleOwner owner) {
				// nop
			}
		});
	}

	private void runOnMainThread(Runnable runnable) {
		// On the main looper the observer is added right away; on other threads it is posted and
		// added later, after this method has returned.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public void addObserver(final LifecycleObserver observer) {
		runOnMainThread(() -> lifecycleRegistry.addObserver(observer));
	}

	public boolean isResumed() {
		// True only in the RESUMED state; isStarted is true in both STARTED and RESUMED.
		return lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
	}

	public boolean isStarted() {
		return lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.STARTED);
	}
}
