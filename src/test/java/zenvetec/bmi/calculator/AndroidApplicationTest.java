/*
 * Robolectric tests of the application object and the foundation library behind it: the services
 * start-up installs, the debug logger's bounded event buffer, and how uncaught errors are
 * classified, swallowed or passed on. They also cover which activity starts the start guard lets
 * through, detection of a session left open when the process died, and persistence of debug menu
 * switches. Helpers read per-event counters from the "analytics" preferences file and reach
 * private handler methods by reflection.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;
import com.zenrolio.foundation.android.AndroidApplication;
import com.zenrolio.foundation.android.UnwantedStartActivityDetector;
import com.zenrolio.foundation.android.ZenrolioExceptionHandler;
import com.zenrolio.foundation.android.debug.DebugMenu;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ads.DefaultAdManager;
import app.events.NamedEvent;
import app.platform.AndroidPlatform;
import app.platform.AndroidPreferences;
import app.platform.HandlerDispatcher;
import app.tasks.IdleAsyncTaskQueue;
import app.tasks.TaskQueue;
import logging.DebugLogger;
import runtime.RuntimeEnvironment;
import scheduling.AdActionScheduler;
import store.purchase.PurchaseManager;
import zenvetec.bmi.calculator.utils.WeightApplication;

public class AndroidApplicationTest extends AppTest {
	/**
	 * Robolectric's application, cast to the app's own class so its exception handler and ad
	 * manager can be reached.
	 */
	private final WeightApplication application = (WeightApplication) org.robolectric.RuntimeEnvironment.getApplication();

	private int analyticsCount(String event) {
		// Counters live in a private "analytics" preferences file keyed by event name, and read 0
		// when the event was never logged.
		return application.getSharedPreferences("analytics", Context.MODE_PRIVATE).getInt(event, 0);
	}

	@Test
	public void startRunsTheWholeBase() throws Exception {
		assertSame(application, AndroidApplication.getInstance());
		assertTrue(AndroidApplication.getPlatform() instanceof AndroidPreferences);
		assertTrue(RuntimeEnvironment.getInstance() instanceof AndroidPlatform);
		assertTrue(MainThread.get(() -> RuntimeEnvironment.getInstance().get(TaskQueue.class)) instanceof IdleAsyncTaskQueue);
		// The ad action scheduler and the handler dispatcher must be one and the same object.
		assertSame(MainThread.get(() -> RuntimeEnvironment.getInstance().get(AdActionScheduler.class)),
			RuntimeEnvironment.getInstance().get(HandlerDispatcher.class));
		assertTrue(MobileAds.isInitialized());
		assertNotNull(PurchaseManager.requireInstance());
		// The handler is matched by class-name prefix, so the handler class or any class nested in
		// it passes.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(ZenrolioExceptionHandler.class.getName()));

		AndroidApplication.getLogger().logEvent(new NamedEvent("Started"));
		// The logged event must be the newest one in the debug buffer and must also raise its
		// persistent counter to 1.
		assertEquals(new NamedEvent("Started"), DebugLogger.Companion.getEvents().get(DebugLogger.Companion.getEvents().size() - 1));
		assertEquals(1, analyticsCount("Started"));
	}

	@Test
	public void eventsLoggedFromTwoThreadsKeepTheLastHundred() throws Exception {
		// Two threads each log 20,000 events into one logger, and the shared buffer read
		// afterwards must hold exactly 100.
		final DebugLogger logger = new DebugLogger(application);
		final FutureTask<Void> other = new FutureTask<>(() -> {
			for (int i = 0; i < 20000; i++) {
				logger.logEvent(new NamedEvent("Other"));
			}
			return null;
		});
		new Thread(other).start();
		for (int i = 0; i < 20000; i++) {
			logger.logEvent(new NamedEvent("Main"));
		}
		// Waits for the other thread so that all 40,000 events are logged before the size check.
		other.get();
		assertEquals(100, DebugLogger.Companion.getEvents().size());
	}

	private static void onUncaughtError(ZenrolioExceptionHandler handler, Throwable error) throws Throwable {
		// onUncaughtError is private, so reflection calls it and rethrows the cause of
		// InvocationTargetException, letting tests see what the handler threw.
		final Method method = ZenrolioExceptionHandler.class.getDeclaredMethod("onUncaughtError", Throwable.class);
		method.setAccessible(true);
		try {
			method.invoke(handler, error);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private String classify(Throwable error) throws Exception {
		final Method method = ZenrolioExceptionHandler.class.getDeclaredMethod("classifyError", Throwable.class);
		method.setAccessible(true);
		// Returns the code for a known kind and message of error, or null when none applies.
		return (String) method.invoke(application.getExceptionHandler(), error);
	}

	@Test
	public void errorsAreClassifiedByKindAndMessage() throws Exception {
		assertEquals("RD-394", classify(new SecurityException("no android.permission.WAKE_LOCK")));
		// A known cause wrapped in a RuntimeException gets the same code as the bare exception.
		assertEquals("RD-394", classify(new RuntimeException(new SecurityException("no android.permission.WAKE_LOCK"))));
		assertEquals("RD-452", classify(new IllegalStateException("IAB helper is not set up.")));
		assertEquals("RD-532", classify(new WindowManager.BadTokenException("Unable to add window -- token android.os.BinderProxy@1 is not valid")));
		assertEquals("CU-418", classify(new IllegalArgumentException("pointerIndex out of range")));
		// The pointer-index case, however, matches only on the outer exception, so wrapping it
		// yields null.
		assertNull(classify(new RuntimeException(new IllegalArgumentException("pointerIndex out of range"))));
		// The exception type alone is not enough; the message must match too.
		assertNull(classify(new SecurityException("other")));
	}

	@Test
	public void knownErrorsAreLoggedAndSwallowed() throws Throwable {
		// The wrapped wake-lock error is counted under the outer exception's class name, and the
		// ad manager keeps running.
		onUncaughtError((ZenrolioExceptionHandler) application.getExceptionHandler(),
			new RuntimeException(new SecurityException("Neither user nor current process has android.permission.WAKE_LOCK.")));

		assertEquals(1, analyticsCount("Exception java.lang.RuntimeException"));
		assertFalse(((DefaultAdManager) application.getAdManager()).isShutDown());
	}

	@Test
	public void unknownErrorsStopTheAdsEndTheSessionAndGoOn() throws Throwable {
		final ZenrolioExceptionHandler handler = (ZenrolioExceptionHandler) application.getExceptionHandler();
		// Marks a session as open so the test can see the handler close it.
		PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("session_active", true).commit();
		final IllegalStateException error = new IllegalStateException("unknown");
		try {
			onUncaughtError(handler, error);
			fail();
		} catch (IllegalStateException thrown) {
			// An unknown error is rethrown as the same instance, and the checks below show the ad
			// manager shut down and the session flag cleared.
			assertSame(error, thrown);
		}
		assertTrue(((DefaultAdManager) application.getAdManager()).isShutDown());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(application).getBoolean("session_active", true));
	}

	@Test
	public void uncaughtErrorsOfTheMainThreadGoToTheHandlerItReplaced() throws Exception {
		final List<Throwable> passedOn = new ArrayList<>();
		// Installs a recording handler first, so the handler created next has one to replace.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
		// Constructing the handler on the main thread installs it as the default, which the next
		// line reads back.
		MainThread.run(ZenrolioExceptionHandler::new);
		final Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();

		final RuntimeException onMain = new RuntimeException("main");
		installed.uncaughtException(Looper.getMainLooper().getThread(), onMain);
		// Only the main-thread error reaches the replaced handler; the worker thread's error is
		// not passed on.
		installed.uncaughtException(new Thread(), new RuntimeException("worker"));

		assertEquals(1, passedOn.size());
		assertSame(onMain, passedOn.get(0));
	}

	private Intent nextStarted() {
		// Pops the next intent Robolectric recorded as started, or null when none remain.
		return shadowOf(application).getNextStartedActivity();
	}

	@Test
	public void theApplicationStartsOnlyWhatTheGuardAllows() throws Exception {
		final int newTask = Intent.FLAG_ACTIVITY_NEW_TASK;
		final Intent foundation = new Intent().addFlags(newTask).setComponent(new ComponentName(application,
			"com.zenrolio.foundation.android.userinteraction.RatingActivity"));
		final Intent samePackage = new Intent().addFlags(newTask).setComponent(new ComponentName(application,
			"zenvetec.bmi.calculator.utils.Screen"));
		final Intent calculator = new Intent(application, CalculatorActivity.class).addFlags(newTask);
		final Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")).addFlags(newTask);
		final Intent marked = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/marked")).addFlags(newTask);
		// Marking this exact intent as allowed lets it through even though it opens a web address.
		UnwantedStartActivityDetector.getInstance().markAllowed(marked);

		MainThread.run(() -> {
			application.startActivity(foundation);
			application.startActivity(samePackage);
			application.startActivity(marked);
			application.startActivity(web);
			application.startActivity(calculator);
			application.startActivities(new Intent[] { foundation, web });
		});

		// The latest start comes first.
		assertSame(marked, nextStarted());
		assertSame(samePackage, nextStarted());
		assertSame(foundation, nextStarted());
		// Nothing else was recorded, so the plain web intent, the calculator intent and both
		// intents of the startActivities batch were held back.
		assertNull(nextStarted());

		// With the brief allowance, the web intent that was blocked earlier now starts.
		UnwantedStartActivityDetector.getInstance().allowStartBriefly();
		MainThread.run(() -> application.startActivity(web));
		assertSame(web, nextStarted());
	}

	@Test
	public void aSessionLeftOpenIsReportedOnTheNextStart() throws Exception {
		final ActivityController<CalculatorActivity> first = MainThread.get(() -> Robolectric.buildActivity(CalculatorActivity.class).setup());
		// Setting up an activity marks the session active in the default preferences, and pausing
		// and stopping it clears the flag.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(application).getBoolean("session_active", false));
		MainThread.run(() -> first.pause().stop());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(application).getBoolean("session_active", true));

		MainThread.run(() -> Robolectric.buildActivity(CalculatorActivity.class).setup());
		// A session that closed normally leaves no crash report on the next start.
		assertEquals(0, analyticsCount("CrashDetected"));

		// The process dies with the session open; the next one starts it anew.
		resetProcess();
		MainThread.run(() -> {
			// Running onCreate again and setting up an activity finds the flag that the second
			// activity left set, and counts one CrashDetected.
			application.onCreate();
			Robolectric.buildActivity(CalculatorActivity.class).setup();
		});
		assertEquals(1, analyticsCount("CrashDetected"));
	}

	@Test
	public void debugMenuSwitchesAreKept() {
		// The switches start off in a fresh test, and the menu is locked.
		assertFalse(DebugMenu.isTestInterstitialAds());
		assertFalse(DebugMenu.unlocked);
		DebugMenu.setTestInterstitialAds(true);
		DebugMenu.setEventsToastEnabled(true);

		assertTrue(DebugMenu.isTestInterstitialAds());
		// The setter writes through to the default preferences under this key.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(application).getBoolean("DEBUG_MENU_TEST_INTERSTITIAL_ADS", false));
		assertTrue(DebugMenu.isEventsToastEnabled());
		// Turning individual switches on does not enable the menu itself.
		assertFalse(DebugMenu.isEnabled());
	}
}
