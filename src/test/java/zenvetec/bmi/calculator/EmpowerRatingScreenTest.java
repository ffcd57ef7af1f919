/*
 * Checks EmpowerRatingScreen's launch rule and rating flow on a calculator host built by
 * RatingScreensTest. Without an active network the launcher refuses and starts nothing. Online,
 * five stars switch the headline and button to the store path. Tapping the button stores a
 * five-star RATE_APP choice and marks the time spent in the store. That mark is recorded once the
 * app settles, and the screen opens the store page and returns RESULT_OK.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.zenrolio.foundation.android.components.RedistButton;
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity;
import com.zenrolio.foundation.android.userinteraction.rating.EmpowerRatingScreen;
import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen;

import java.time.Duration;

import org.junit.Test;

import app.rating.RatingPreferences;
import app.rating.RatingUserChoice;
import userinteraction.R;

/**
 * Kept apart from RatingScreensTest: the process lifecycle the timed policy reads is process-wide.
 */
public class EmpowerRatingScreenTest extends AppTest {
	@Test
	public void empowerScreenNamesTheStoreRecordsTheRatingAndStaysAwayOffline() throws Exception {
		// Started before any activity, because the timed policy reads the process lifecycle.
		MainThread.startProviders();
		MainThread.run(() -> {
			final Activity host = RatingScreensTest.calculator(5);
			final ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
			final android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
			shadowOf(connectivity).setActiveNetworkInfo(null);
			assertFalse("offline", EmpowerRatingScreen.Launcher.show(host, null, false));
			assertNull(shadowOf(host).getNextStartedActivity());
			// Restoring the saved network lets the second block run online.
			shadowOf(connectivity).setActiveNetworkInfo(network);
		});
		MainThread.run(() -> {
			final Activity host = RatingScreensTest.calculator(5);
			assertTrue(EmpowerRatingScreen.Launcher.show(host, null, false));
			// Opens the screen as a result of the host, with request code 3669.
			final EmpowerRatingScreen screen = RatingScreensTest.open(EmpowerRatingScreen.class, host, 3669);
			RatingScreensTest.settle();
			final RedistButton rate = screen.findViewById(R.id.rateButton);
			screen.findViewById(R.id.star4).performClick();
			assertEquals("4 stars lead to feedback", "Send feedback", rate.getText().toString());
			screen.findViewById(R.id.star5).performClick();
			assertEquals("You made our day!", ((TextView) screen.findViewById(R.id.headline)).getText().toString());
			assertEquals("Rate on Google Play", rate.getText().toString());
			((android.view.ViewGroup) rate).getChildAt(0).performClick();
			// The click goes to the button's first child. Half a second of idling lets the delayed
			// store step run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// Built with null, it reads what the screen stored.
			final RatingPreferences preferences = new RatingPreferences(null);
			assertEquals(5, preferences.getRatingValue());
			assertEquals(RatingUserChoice.RATE_APP, preferences.getUserChoice());
			assertTrue("the time in the store is measured", preferences.hasStoreTimeMark());
			RatingScreensTest.settle();
			assertFalse("and recorded when the app is back", preferences.hasStoreTimeMark());
			assertEquals(RatingScreensTest.PAGE, shadowOf(screen).getNextStartedActivity().getDataString());
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		});
	}
}
