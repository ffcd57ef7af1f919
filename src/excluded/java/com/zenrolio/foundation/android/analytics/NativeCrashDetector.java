/*
 * Wraps another Logger so that plain-text and LogMessage logs are also written to a
 * SessionDatabase, and uses a stored "session_active" flag to detect runs that ended without the
 * app reaching onStop. The constructor hooks the application lifecycle. onStart checks the flag
 * left by the previous run, reports any terminated sessions the database returns, starts a new
 * session and sets the flag, and onStop clears it. The database is opened lazily by the first
 * caller that needs it. After one failure or timeout it is never retried, so logging then reaches
 * only the wrapped logger.
 */
package com.zenrolio.foundation.android.analytics;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zenrolio.foundation.android.ApplicationDelegateBase;
import com.zenrolio.foundation.android.preferences.PreferenceStore;

import foundation.core.common.logging.LogMessage;
import foundation.core.common.logging.Logger;
import foundation.core.common.debug.Debugger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NativeCrashDetector implements Logger {

	private static final String ACTIVE_SESSION_KEY = "session_active";
	private final Logger logger;
	private volatile SessionDatabase database;
	/**
	 * Set on an open error, a timeout or an interruption; once it is true, openDatabase stops
	 * trying and returns whatever the database field holds.
	 */
	private boolean databaseFailed;
	private final Context context;

	public NativeCrashDetector(Context context, Logger logger) {
		this.logger = logger;
		this.context = context;

		registerLifecycleObserver();
	}

	// Opens the session database on a separate thread, waiting at most one second for it
	@Nullable
	private SessionDatabase openDatabase() {
		// Checked once without the lock to keep the usual path cheap, and again inside the lock so
		// that only one caller starts the opening thread.
		if (this.database == null && !this.databaseFailed) {
			synchronized (this) {
				if (this.database == null && !this.databaseFailed) {

					// This goes to the wrapped logger rather than this.log, because this.log would
					// re-enter openDatabase.
					this.logger.log("Trying to open database from "
							+ (Looper.getMainLooper() == Looper.myLooper() ? "main" : "worker") + " thread, pid = "
							+ Thread.currentThread().getId());

					CountDownLatch latch = new CountDownLatch(1);
					Thread thread = new Thread(() -> {
						long start = System.currentTimeMillis();

						try {
							this.database = new SessionDatabase(context);
							logger.log("Opened database in " + (System.currentTimeMillis() - start) + "ms");
						} catch (Exception e) {
							this.databaseFailed = true;
							this.logger.logError(e);
						}
						latch.countDown();
					});
					thread.start();

					try {
						// On timeout the opening thread keeps running; if it later succeeds, the
						// database field is set and later calls return it despite the failed flag.
						if (!latch.await(1, TimeUnit.SECONDS)) {
							this.logger
									.logError(new IllegalStateException("Failed to open session database in 1s"));
							this.databaseFailed = true;
						}
					} catch (InterruptedException e) {
						this.logger.logError(e);
						this.databaseFailed = true;
					}
				}
			}
		}

		return this.database;
	}

	private void registerLifecycleObserver() {
		ApplicationDelegateBase.getInstance().getLifecycle().addObserver(new DefaultLifecycleObserver() {
			@Override
			public void onStart(@NonNull LifecycleOwner owner) {
				final PreferenceStore store = new PreferenceStore();
				final boolean wasActive = store.getBoolean(ACTIVE_SESSION_KEY, false);
				
				// A true flag means the last onStart was matched by neither onStop nor
				// clearActiveSession; the check is skipped while a debugger is attached.
				if (wasActive && !Debugger.getInstance().isDebuggerAttached()) {
					SessionDatabase db = openDatabase();
					if (db != null) {
						db.findTerminatedSessions(logs -> {
							for (final String log : logs) {
								logger.log(log);
							}
							logger.logError(new TerminatedSessionDetectedException());
						});
					}
				}

				SessionDatabase db = openDatabase();
				if (db != null) {
					db.startSession();
				}

				// Set after the session starts and cleared by onStop, so it stays true only if
				// this run ends before stopping.
				store.putBoolean(ACTIVE_SESSION_KEY, true);
			}

			@Override
			public void onStop(@NonNull LifecycleOwner owner) {
				final PreferenceStore store = new PreferenceStore();
				store.putBoolean(ACTIVE_SESSION_KEY, false);
			}
		});
	}

	public static void clearActiveSession() {
		new PreferenceStore().putBoolean(ACTIVE_SESSION_KEY, false);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.logger.setEnabled(enabled);
	}

	@Override
	public void log(String text) {
		// Only this overload and the LogMessage one are mirrored to the database; the remaining
		// overloads only forward to the wrapped logger.
		SessionDatabase db = openDatabase();
		if (db != null) {
			db.logMessage(text);
		}

		this.logger.log(text);
	}

	@Override
	public void log(LogMessage message) {
		SessionDatabase db = openDatabase();
		if (db != null) {
			db.logMessage(message.toString());
		}

		this.logger.log(message);
	}

	@Override
	public void log(String text, Throwable throwable) {
		this.logger.log(text, throwable);
	}

	@Override
	public void log(String text, Object value) {
		this.logger.log(text, value);
	}

	@Override
	public void logError(Throwable throwable) {
		this.logger.logError(throwable);
	}
}
