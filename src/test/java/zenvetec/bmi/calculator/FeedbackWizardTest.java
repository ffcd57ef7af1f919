/*
 * Tests the wizard's other entry paths and holds the helpers that both wizard test classes share.
 * One test passes a config that makes the wizard start the email at once, without any screen.
 * Another test checks that the purchase and rating options open those screens. A third test closes
 * the wizard with back on its first stage, and the last checks the layout of the diagnostics
 * report. Each test builds a calculator activity as the host, and for the wizard UI it rebuilds
 * FeedbackActivity from the intent the host recorded.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity;
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfig;
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfigProvider;
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseActivity;
import com.zenrolio.foundation.android.userinteraction.rating.RatingConfig;
import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import app.feedback.DiagnosticsReport;
import app.feedback.IssueSettings;
import userinteraction.R;

public class FeedbackWizardTest extends AppTest {

	/**
	 * Also lets real time pass: the wizard's button takes one click in 750 ms.
	 */
	static void settle() throws InterruptedException {
		// idleFor advances the looper's clock by one second and runs the tasks due in that time.
		// The 800 ms sleep then exceeds the 750 ms click interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(800);
	}

	static Uri query(Uri mailto) {
		final String part = mailto.getEncodedSchemeSpecificPart();
		return Uri.parse("x://mail/?" + part.substring(part.indexOf('?') + 1));
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
	 * screen has no view with that id.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void directEmailStartsAtOnceWithTheDiagnostics() throws Exception {
		MainThread.run(() -> {
			final Activity host = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			final FeedbackConfig base = ((FeedbackConfigProvider) host.getApplication()).getFeedbackConfig();
			// The email, theme and stages are copied from the application's config, and the
			// remaining arguments are set for this path. Because the host's next started activity
			// is already the SENDTO intent, no wizard screen is involved.
			FeedbackActivity.Companion.start(host, new FeedbackConfig(base.getEmail(), base.getTheme(), base.getStages(), false, true,
				Arrays.asList("a", "2"), 2, null, false, false, false));
			final Intent email = shadowOf(host).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, email.getAction());
			final Uri uri = email.getData();
			assertEquals("mailto", uri.getScheme());
			assertTrue(uri.toString().startsWith("mailto:bmi-feedback@example.com?"));
			final String body = query(uri).getQueryParameter("body");
			assertTrue(body, body.startsWith("PLEASE DON’T REMOVE - ["));
			// The list ["a", "2"] appears in the body as bracketed items following [RF].
			assertTrue(body, body.contains("[RF][a][2]"));
		});
	}

	@Test
	public void purchaseAndRatingOptionsOpenThoseScreensWithTheProgramsConfigs() throws Exception {
		MainThread.run(() -> {
			final Activity host = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			FeedbackActivity.Companion.start(host, null);
			final FeedbackActivity wizard = Robolectric.buildActivity(FeedbackActivity.class,
				shadowOf(host).getNextStartedActivityForResult().intent).setup().visible().get();
			settle();
			final RecyclerView options = wizard.findViewById(R.id.quiz_list);
			// Row 2 is the third option, which is the one the purchase screen follows from.
			assertEquals("Remove the ads", ((TextView) options.getChildAt(2)).getText().toString());
			options.getChildAt(2).performClick();
			wizard.findViewById(R.id.feedback_submit).performClick();
			// The purchase screen is started for result from the wizard, not from the host.
			assertEquals(PurchaseActivity.class.getName(), shadowOf(wizard).getNextStartedActivityForResult().intent.getComponent().getClassName());
			// The wait lets the click interval pass, so the next submit click is not ignored.
			settle();
			options.getChildAt(3).performClick();
			wizard.findViewById(R.id.feedback_submit).performClick();
			final Intent rating = shadowOf(wizard).getNextStartedActivityForResult().intent;
			assertEquals(RatingScreen.class.getName(), rating.getComponent().getClassName());
			// The rating screen receives its RatingConfig under KEY_CONFIG, with the bottom-sheet
			// layout turned off.
			assertFalse(rating.<RatingConfig>getParcelableExtra("KEY_CONFIG").getBottomSheetLayout());
		});
	}

	@Test
	public void backFromTheFirstStageClosesTheWizard() throws Exception {
		MainThread.run(() -> {
			final Activity host = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			FeedbackActivity.Companion.start(host, null);
			final FeedbackActivity wizard = Robolectric.buildActivity(FeedbackActivity.class,
				shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
			settle();
			wizard.onBackPressed();
			// With no earlier stage to return to, back finishes the wizard.
			assertTrue(wizard.isFinishing());
		});
	}

	@Test
	public void reportCarriesTheVersionTheTitleTheRatingFlagAndTheParameters() throws Exception {
		MainThread.run(() -> {
			final Activity host = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			// The arguments are a title resource, the user's text, the parameters, -1 and the
			// theme "dark".
			final String report = new DiagnosticsReport(host, R.string.feedback_issue_option, "text", Arrays.asList(" x ", "y"), -1, "dark").buildReport();
			assertTrue(report, report.startsWith("PLEASE DON’T REMOVE - [1.6.0, 1600][Android "));
			// The parameter " x " is written as [x], so parameters are trimmed before they are
			// bracketed.
			assertTrue(report, report.contains("[T:{dark}][F][Something does not work][x][y] \n"));
			assertTrue(report, report.endsWith("\n\n text"));
			// The id is the app name and version, even with a -1 title, empty text and null
			// parameters.
			assertEquals("BMI Calculator-1.6.0", new DiagnosticsReport(host, -1, "", null, 3, "").getUniqueId());
		});
	}
}
