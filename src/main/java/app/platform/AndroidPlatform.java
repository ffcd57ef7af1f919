/*
 * The Android runtime environment. install makes a new instance the global RuntimeEnvironment, log
 * sends formatted messages to the Android log by level, and configure binds this platform's
 * dispatcher, task, queue and settings implementations in the container. The device name comes
 * from Build, and the debuggable flag comes from the application info.
 */
package app.platform;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.zenrolio.foundation.android.AndroidApplication;

import di.Container;
import runtime.RuntimeEnvironment;
import scheduling.AdActionScheduler;
import settings.SettingsStore;
import app.tasks.IdleAsyncTaskQueue;
import app.tasks.TaskExecutor;
import app.tasks.TaskQueue;
import app.tasks.TaskQueueFactory;
import utils.StringUtils;

public class AndroidPlatform extends RuntimeEnvironment {

	private Boolean debuggable;

	public static void install() {
		RuntimeEnvironment.setInstance(new AndroidPlatform());
	}

	@Override
	public void log(String application, String fullTag, String level, String message, Object... args) {
		// Formatting happens only when args are given, so a message containing a percent sign and
		// no args passes through unchanged.
		String finalMessage = message;

		if (args.length > 0) {
			finalMessage = StringUtils.format(message, args);
		}

		if (!StringUtils.isNullOrEmpty(fullTag)) {
			finalMessage += " (context: " + fullTag + ")";
		}

		// FATAL shares the error channel, and any level string not listed here goes to debug.
		if (level.equals("INFO")) {
			Log.i(application, finalMessage);
		} else if (level.equals("ERROR") || level.equals("FATAL")) {
			Log.e(application, finalMessage);
		} else if (level.equals("WARN")) {
			Log.w(application, finalMessage);
		} else {
			Log.d(application, finalMessage);
		}
	}

	@Override
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (manufacturer == null) {
			manufacturer = "";
		}

		if (model == null) {
			model = "";
		}

		// The manufacturer is put in front unless the model already starts with it, ignoring case.
		// For example, manufacturer "maker" with model "M1" becomes "maker M1", while model "Maker
		// M1" is left alone.
		if (!StringUtils.isNullOrEmpty(manufacturer) && !model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
			model = (manufacturer + " " + model);
		}

		if (model.length() > 0) {
			// Only the first character is upper-cased, so "maker M1" becomes "Maker M1"; an empty
			// name stays empty.
			model = model.substring(0, 1).toUpperCase() + model.substring(1);
		}

		return model;
	}

	@Override
	public boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	@Override
	public boolean isDebuggable() {
		// Read once from the application flags on the first call and cached in the field after
		// that.
		if (debuggable == null) {
			debuggable = (AndroidApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		return debuggable;
	}

	@Override
	public void configure(Container container) {
		super.configure(container);

		// MainDispatcher throws unless it is constructed on the main thread, so this binding must
		// be resolved there.
		container.bind(HandlerDispatcher.class).to(MainDispatcher.class);
		container.bind(AdActionScheduler.class).toRegistered(HandlerDispatcher.class);
		container.bind(TaskQueue.class).to(IdleAsyncTaskQueue.class);
		container.bind(TaskExecutor.class).to(AndroidTaskFactory.class);
		container.bind(TaskQueueFactory.class).to(IdleServiceFactory.class);
		container.bind(SettingsStore.class).to(AndroidPreferences.class);
	}
}
