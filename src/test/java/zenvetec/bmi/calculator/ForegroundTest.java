/*
 * Checks that each return of the app to the foreground adds exactly one to the platform's
 * "ads_foreground_count" value.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrolio.foundation.android.AndroidApplication;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The process lifecycle is one per process, so this test has a class, and so a process, of its
 * own.
 */
public class ForegroundTest extends AppTest {

	@Test
	public void eachReturnToTheForegroundReachesTheAdManager() throws Exception {
		MainThread.startProviders();
		final ActivityController<CalculatorActivity> screen = MainThread.get(() -> Robolectric.buildActivity(CalculatorActivity.class).setup());
		MainThread.idle();
		final int count = AndroidApplication.getPlatform().getInt("ads_foreground_count", 0);
		// The first start already counts as a foreground entry.
		assertTrue(count > 0);

		MainThread.run(() -> screen.pause().stop());
		// One idle second lets the process lifecycle register the move to the background before
		// the activity resumes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MainThread.run(() -> screen.start().resume());
		MainThread.idle();
		assertEquals(count + 1, AndroidApplication.getPlatform().getInt("ads_foreground_count", 0));
	}

}
