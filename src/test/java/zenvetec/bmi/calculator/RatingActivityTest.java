/*
 * Checks the two-step rating popup that the calculator screen starts on a back press: the first
 * answer changes the question, and the second picks where the user goes. startFromCalculator
 * captures the intent the calculator started, gives the store intent it carries an activity to
 * resolve to, and builds the popup from it. Each test then presses the yes or no button twice
 * inside MainThread.run.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.zenrolio.foundation.android.userinteraction.R;
import com.zenrolio.foundation.android.userinteraction.RatingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class RatingActivityTest extends AppTest {

	private RatingActivity startFromCalculator() {
		final CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
		// Pressing back on the calculator starts the popup for result; the started intent is taken
		// from the calculator's shadow and then cleared.
		calculator.onBackPressed();
		final Intent intent = shadowOf(calculator).getNextStartedActivityForResult().intent;
		shadowOf(calculator).clearNextStartedActivities();
		final Intent store = intent.getParcelableExtra("store_intent");
		final ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new android.content.pm.ActivityInfo();
		storeApp.activityInfo.packageName = "store";
		storeApp.activityInfo.name = "Store";
		// Robolectric's package manager resolves no intent by default, so the store intent is
		// registered against an activity named Store before the popup reads it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
		return Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
	}

	private static void press(RatingActivity popup, int id) {
		popup.findViewById(id).performClick();
	}

	@Test
	public void yesThenRateOpensTheStorePage() throws Exception {
		MainThread.run(() -> {
			final RatingActivity popup = startFromCalculator();
			press(popup, R.id.rating_btn_rating_yes);
			assertEquals("Would you rate it in the store?", ((TextView) popup.findViewById(R.id.rating_text_rating_prompt)).getText());
			press(popup, R.id.rating_btn_rating_yes);

			final ShadowActivity shadow = shadowOf(popup);
			assertTrue(popup.isFinishing());
			assertEquals(Activity.RESULT_OK, shadow.getResultCode());
			// The store page is the data of the next activity the popup starts.
			final Uri page = shadow.getNextStartedActivity().getData();
			assertEquals("https://play.google.com/store/apps/details?id=zenvetec.bmi.calculator", page.toString());
		});
	}

	@Test
	public void noThenFeedbackWritesAnEmail() throws Exception {
		MainThread.run(() -> {
			final RatingActivity popup = startFromCalculator();
			press(popup, R.id.rating_btn_rating_no);
			press(popup, R.id.rating_btn_rating_yes);

			final Intent mail = shadowOf(popup).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, mail.getAction());
			assertEquals("mailto:bmi-feedback@example.com", mail.getDataString());
		});
	}

	@Test
	public void noThenLaterClosesWithoutLeaving() throws Exception {
		MainThread.run(() -> {
			final RatingActivity popup = startFromCalculator();
			press(popup, R.id.rating_btn_rating_no);
			press(popup, R.id.rating_btn_rating_no);

			assertTrue(popup.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
			// Declining twice finishes with RESULT_OK but starts no activity at all.
			assertNull(shadowOf(popup).getNextStartedActivity());
		});
	}
}
