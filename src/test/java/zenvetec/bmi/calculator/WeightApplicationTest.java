/*
 * Checks the application's start-up work on the default preferences: the version it records, the
 * analytics that start with the first logged event, and the move of settings out of the older
 * BmiPreferences file. The upgrade tests write an old version, call resetProcess() and then run
 * onCreate() again, so that start-up reads that version.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrolio.foundation.android.analytics.session.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import zenvetec.bmi.calculator.utils.Analytics;
import zenvetec.bmi.calculator.utils.AnalyticsEvent;
import zenvetec.bmi.calculator.utils.WeightApplication;
import zenvetec.bmi.calculator.utils.units.WeightUnit;

public class WeightApplicationTest extends AppTest {
	private final WeightApplication application = (WeightApplication) RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);

	@Test
	public void startRecordsVersionAndBuildsTheAnalyticsOnFirstEvent() throws Exception {
		MainThread.run(() -> {
			// Start-up has written version 1600, and no session exists until an event is logged.
			assertEquals(1600, preferences.getInt("last_used_version", 0));
			assertEquals(0, SessionManager.getSessionCount());

			Analytics.logEvent(AnalyticsEvent.AGE_TAB);
			Analytics.logEvent(AnalyticsEvent.AGE_TAB);

			// Two events open one session and add up to 2 under the event's name in the analytics
			// preferences.
			assertEquals(1, SessionManager.getSessionCount());
			assertEquals(2, application.getSharedPreferences("analytics", Context.MODE_PRIVATE).getInt("AGE_TAB", 0));
		});
	}

	@Test
	public void upgradeFromBefore1600MovesTheOldSettings() throws Exception {
		MainThread.run(() -> {
			final SharedPreferences old = application.getSharedPreferences("BmiPreferences", Context.MODE_PRIVATE);
			old.edit().putString("weight_unit", "ST").putFloat("height", 180.5f).putBoolean("help_visible", false).commit();
			// A version below 1600 makes start-up copy the weight unit, height and help flag into
			// the current settings and empty the old file.
			preferences.edit().putInt("last_used_version", 1500).commit();
			resetProcess();

			application.onCreate();

			assertEquals(WeightUnit.ST, CalculatorSettings.loadWeightUnit("DE", false));
			assertEquals(180.5f, CalculatorSettings.getSavedHeight(), 0);
			assertFalse(CalculatorSettings.loadHelpVisible());
			assertTrue(old.getAll().isEmpty());
		});
	}

	@Test
	public void upgradeFrom1600KeepsTheOldFileAlone() throws Exception {
		MainThread.run(() -> {
			final SharedPreferences old = application.getSharedPreferences("BmiPreferences", Context.MODE_PRIVATE);
			old.edit().putFloat("height", 180.5f).commit();
			preferences.edit().putInt("last_used_version", 1600).commit();
			resetProcess();

			application.onCreate();

			// At version 1600 nothing moves: the saved height stays 0, and the old file keeps its
			// one entry.
			assertEquals(0f, CalculatorSettings.getSavedHeight(), 0);
			assertEquals(1, old.getAll().size());
		});
	}
}
