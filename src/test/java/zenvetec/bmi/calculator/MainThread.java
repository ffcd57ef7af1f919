package zenvetec.bmi.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * The program runs its own loop inside the main thread's, as on a device, so Robolectric runs the
 * main thread apart from the test's (robolectric.properties): work on the app goes through here,
 * and what it throws comes back to the test.
 */
final class MainThread {
	private MainThread() {
	}

	static <T> T get(final Callable<T> work) throws Exception {
		// Slot 0 holds the returned value and slot 1 whatever was thrown; the lambda cannot assign
		// a local.
		final Object[] result = new Object[2];
		// runOnMainSync blocks until the work is done, so both slots are set by the time it
		// returns.
		InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
			try {
				result[0] = work.call();
			} catch (Throwable e) {
				result[1] = e;
			}
		});
		// Exceptions are rethrown as they are, checked ones included, so the test sees the
		// original type.
		if (result[1] instanceof Exception) {
			throw (Exception) result[1];
		}
		if (result[1] instanceof Error) {
			throw (Error) result[1];
		}
		@SuppressWarnings("unchecked")
		final T value = (T) result[0];
		return value;
	}

	interface Check {
		boolean holds() throws Exception;
	}

	interface Work {
		void run() throws Exception;
	}

	static void run(final Work work) throws Exception {
		get(() -> {
			work.run();
			return null;
		});
	}

	/**
	 * Does the platform's part that Robolectric leaves out: it creates the content providers by
	 * which the lifecycle library follows the process's activities and the startup library runs
	 * the manifest's initializers.
	 */
	static void startProviders() throws Exception {
		run(() -> Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class));
		run(() -> Robolectric.setupContentProvider(InitializationProvider.class));
	}

	/**
	 * Lets the main thread work off what is queued, layouts and posted clicks included.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
