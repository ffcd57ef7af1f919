/*
 * Drives the feedback wizard through its two stages under Robolectric. A calculator activity
 * starts the wizard for result, and the test rebuilds it from the captured intent. It then picks
 * the first option, moves on to the text stage, goes back and forward again, types a message and
 * checks the mailto intent that the Send click starts. The settle, query and text helpers come
 * from FeedbackWizardTest. settle follows each stage change because the screens update through the
 * main looper and the button accepts only one click per interval.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvetec.bmi.calculator.FeedbackWizardTest.query;
import static zenvetec.bmi.calculator.FeedbackWizardTest.settle;
import static zenvetec.bmi.calculator.FeedbackWizardTest.text;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity;
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfig;
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfigProvider;
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseActivity;
import com.zenrolio.foundation.android.userinteraction.rating.RatingConfig;
import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import app.feedback.DiagnosticsReport;
import app.feedback.IssueSettings;
import userinteraction.R;

public class FeedbackWizardStagesTest extends AppTest {

	@Test
	public void wizardLeadsFromTheQuestionToTheTextAndEmailsTheAnswers() throws Exception {
		MainThread.run(() -> {
			final Activity host = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			FeedbackActivity.Companion.start(host, null);
			// Robolectric records the intent instead of launching it, so the wizard has to be
			// built here from that intent.
			final ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
			assertEquals(5917, started.requestCode);
			// visible() attaches the window, so the later performClick calls reach the views.
			final FeedbackActivity wizard = Robolectric.buildActivity(FeedbackActivity.class, started.intent).setup().visible().get();
			settle();
			assertEquals("What would you like to tell us?", text(wizard, R.id.title));
			// The first stage keeps submit disabled until an option is picked.
			assertFalse(wizard.findViewById(R.id.feedback_submit).isEnabled());

			final RecyclerView options = wizard.findViewById(R.id.quiz_list);
			// Picking the first row sets the shared IssueSettings flag as well as enabling submit.
			options.getChildAt(0).performClick();
			assertTrue(IssueSettings.INSTANCE.getIssueWasSelected());
			assertTrue(wizard.findViewById(R.id.feedback_submit).isEnabled());
			wizard.findViewById(R.id.feedback_submit).performClick();
			settle();
			assertEquals("What went wrong?", text(wizard, R.id.title));
			assertEquals("Send", text(wizard, R.id.feedback_submit));
			// The second stage relabels the button and disables it again while the text is empty.
			assertFalse("nothing to send yet", wizard.findViewById(R.id.feedback_submit).isEnabled());

			// Back on the second stage returns to the question, whereas back on the first stage
			// closes the wizard.
			wizard.onBackPressed();
			settle();
			assertEquals("back to the question", "What would you like to tell us?", text(wizard, R.id.title));
			((RecyclerView) wizard.findViewById(R.id.quiz_list)).getChildAt(0).performClick();
			wizard.findViewById(R.id.feedback_submit).performClick();
			settle();
			((EditText) wizard.getSupportFragmentManager().findFragmentById(R.id.container).requireView()
				.findViewById(R.id.user_feedback)).setText("The ruler sticks");
			assertTrue(wizard.findViewById(R.id.feedback_submit).isEnabled());
			wizard.findViewById(R.id.feedback_submit).performClick();

			// The intent's data is a mailto URI whose subject and body sit in its query, and
			// query() makes them readable.
			final Uri email = shadowOf(wizard).getNextStartedActivity().getData();
			final Uri query = query(email);
			assertEquals("BMI Calculator-1.6.0", query.getQueryParameter("subject"));
			final String body = query.getQueryParameter("body");
			// The body carries the [F] flag and the chosen option's title, and it ends with the
			// typed text.
			assertTrue(body, body.contains("[F][Something does not work]"));
			assertTrue(body, body.endsWith("The ruler sticks"));
			assertTrue(wizard.isFinishing());
		});
	}
}
