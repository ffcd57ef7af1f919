/*
 * Runs the classic rating card end to end. calculator() sets the launch count and builds the host
 * screen, RatingScreen.launchIfAllowed decides whether to show and records a show, and open()
 * checks the started intent and builds the card from it. settle() advances the main looper so
 * delayed work on the card runs before the test reads it. The card's choice is read back through
 * RatingPreferences, and the result code and started activities through Robolectric's shadows.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.zenrolio.foundation.android.AndroidApplication;
import com.zenrolio.foundation.android.components.RedistButton;
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity;
import com.zenrolio.foundation.android.userinteraction.rating.EmpowerRatingScreen;
import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import app.rating.RatingPreferences;
import app.rating.RatingUserChoice;
import userinteraction.R;

public class RatingScreensTest extends AppTest {
	/**
	 * The store page the card opens for the app's package.
	 */
	static final String PAGE = "https://play.google.com/store/apps/details?id=zenvetec.bmi.calculator";

	static Activity calculator(int launches) {
		AndroidApplication.getPlatform().putInt("LAUNCH_COUNT", launches);
		return Robolectric.buildActivity(CalculatorActivity.class).setup().get();
	}

	static <T extends Activity> T open(Class<T> type, Activity host, int requestCode) {
		// The card must have been started for result by the host with the given request code. The
		// store intent inside its KEY_CONFIG is then made resolvable, since Robolectric's package
		// manager resolves nothing by default, before the card is built, started and made visible.
		final ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		final ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new android.content.pm.ActivityInfo();
		storeApp.activityInfo.packageName = "com.android.vending";
		storeApp.activityInfo.name = "Store";
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(started.intent.<com.zenrolio.foundation.android.userinteraction.rating.RatingConfig>getParcelableExtra("KEY_CONFIG").getStoreIntent(), storeApp);
		return Robolectric.buildActivity(type, started.intent).setup().visible().get();
	}

	static void settle() {
		// Lets posted and delayed work up to three seconds of simulated time run on the main
		// looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void classicCardRatesInTheStoreOrLeadsToFeedback() throws Exception {
		MainThread.startProviders();
		MainThread.run(() -> {
			final Activity host = calculator(5);
			// At launch 5 the card may show, and the call records the show at once; a second call
			// right away is refused because ten more launches are needed.
			assertTrue(RatingScreen.Companion.launchIfAllowed(host, null));
			final RatingPreferences preferences = new RatingPreferences(null);
			assertEquals(1, preferences.getShowCount());
			assertFalse("ten launches before the next show", RatingScreen.Companion.launchIfAllowed(host, null));

			RatingScreen card = open(RatingScreen.class, host, 3635);
			settle();
			// The face text follows the chosen star: 2 gives the dislike text and 5 the love text.
			card.findViewById(R.id.star2).performClick();
			assertEquals("Disliked it", ((TextView) card.findViewById(R.id.face_text)).getText().toString());
			card.findViewById(R.id.star5).performClick();
			assertEquals("Loved it!", ((TextView) card.findViewById(R.id.face_text)).getText().toString());
			// With five stars, the button records RATE_APP, opens the store page and finishes with
			// RESULT_OK.
			card.findViewById(R.id.button).performClick();
			settle();
			assertEquals(RatingUserChoice.RATE_APP, preferences.getUserChoice());
			assertEquals(PAGE, shadowOf(card).getNextStartedActivity().getDataString());
			assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
			assertTrue(card.isFinishing());

			// A second card is built straight from the contract, since launchIfAllowed would
			// refuse until ten more launches.
			card = Robolectric.buildActivity(RatingScreen.class, new RatingScreen.RatingContract().createIntent(host,
				((app.rating.RatingConfigProvider) host.getApplication()).getRatingConfig())).setup().visible().get();
			settle();
			card.findViewById(R.id.star2).performClick();
			// Two stars lead to feedback instead: the choice becomes FEEDBACK, and the feedback
			// screen gets the rating 2 and a purchase config.
			card.findViewById(R.id.button).performClick();
			settle();
			assertEquals(RatingUserChoice.FEEDBACK, preferences.getUserChoice());
			final Intent feedback = shadowOf(card).getNextStartedActivityForResult().intent;
			assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
			final com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfig config = feedback.getParcelableExtra("KEY_CONFIG");
			assertEquals(2, config.getRating());
			assertNotNull("the wizard offers the upgrade", config.getPurchaseConfig());
		});
	}

	@Test
	public void classicCardDismissedWithoutARatingRecordsNoChoice() throws Exception {
		MainThread.startProviders();
		MainThread.run(() -> {
			final Activity host = calculator(5);
			assertTrue(RatingScreen.Companion.launchIfAllowed(host, null));
			final RatingScreen card = open(RatingScreen.class, host, 3635);
			settle();
			// Backing out before choosing any star cancels the card and leaves the choice at NONE.
			card.onBackPressed();
			settle();
			assertTrue(card.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());
			assertEquals(RatingUserChoice.NONE, new RatingPreferences(null).getUserChoice());
		});
	}
}
