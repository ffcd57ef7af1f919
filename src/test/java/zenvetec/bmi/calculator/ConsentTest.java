/*
 * Drives GoogleConsentManager through StandInConsent under Robolectric and reads the answer each
 * flow recorded from the events DebugLogger keeps. One counter collects the completion callback of
 * every manager, so each start must finish exactly once for the totals 1, 2 and 3 to hold.
 * StandInConsent counts the forms shown until reset clears that count.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.android.ump.StandInConsent;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.events.AnalyticsEvent;
import consent.GoogleConsentManager;
import logging.DebugLogger;

public class ConsentTest extends AppTest {
	/**
	 * Walks the logged events from newest to oldest and returns the first name ending in "greed".
	 * That suffix matches both the agreed and the disagreed answer. Returns null when no such
	 * event was logged.
	 */
	private static String lastAnswer() {
		final List<AnalyticsEvent> events = DebugLogger.Companion.getEvents();
		for (int i = events.size() - 1; i >= 0; i--) {
			if (events.get(i).getName().endsWith("greed")) {
				return events.get(i).getName();
			}
		}
		return null;
	}

	@Test
	public void theFormShowsOnlyWhereConsentIsRequiredAndTheFlowFinishesOnce() throws Exception {
		MainThread.run(() -> {
			final CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			final AtomicInteger finished = new AtomicInteger();

			final GoogleConsentManager notRequired = new GoogleConsentManager(activity);
			notRequired.start(finished::incrementAndGet);
			assertEquals(1, finished.get());
			assertEquals(0, StandInConsent.getFormsShown());
			assertFalse(notRequired.isPrivacyOptionsRequired());

			// Resetting before requiring consent makes the form count start again from zero for
			// the required case.
			StandInConsent.reset();
			StandInConsent.requireConsent(true);
			final GoogleConsentManager required = new GoogleConsentManager(activity);
			required.start(finished::incrementAndGet);
			assertEquals(2, finished.get());
			assertEquals(1, StandInConsent.getFormsShown());
			assertEquals("1111111111", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_PurposeConsents", "0"));
			assertTrue(required.isPrivacyOptionsRequired());

			// Opening the privacy options shows one more form. The start that follows on the same
			// manager finishes without a new form, so the count stays at 2.
			required.showPrivacyOptions();
			assertEquals(2, StandInConsent.getFormsShown());
			required.start(finished::incrementAndGet);
			assertEquals(3, finished.get());
			assertEquals(2, StandInConsent.getFormsShown());
			assertEquals("GoogleConsentFormAgreed", lastAnswer());

			StandInConsent.reset();
			StandInConsent.requireConsent(true);
			// The answer is set before the start so the form returns it, which makes the refusal
			// the newest answer event.
			StandInConsent.answer("0000000000");
			new GoogleConsentManager(activity).start(finished::incrementAndGet);
			assertEquals("a refusal of every purpose", "GoogleConsentFormDisagreed", lastAnswer());
		});
	}
}
