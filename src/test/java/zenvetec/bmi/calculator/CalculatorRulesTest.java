/*
 * Tests the calculator's rules without an activity: unit conversions, default units chosen by
 * region, the child BMI threshold table, how often rating is offered, copying preferences between
 * files, and how BmiResultView draws and reports a bad size. The last test swaps the runtime's
 * logger for one that collects errors and restores the previous logger in a finally block, so a
 * failing draw does not leave the collector in place for later tests.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import com.zenrolio.foundation.android.utils.locale.LocaleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import events.EventLogger;
import zenvetec.bmi.calculator.ui.BmiResultView;
import zenvetec.bmi.calculator.utils.BmiRangeTable;
import zenvetec.bmi.calculator.utils.PreferenceMigrator;
import zenvetec.bmi.calculator.utils.RatingHelper;
import zenvetec.bmi.calculator.utils.units.HeightUnit;
import zenvetec.bmi.calculator.utils.units.WeightUnit;

public class CalculatorRulesTest extends AppTest {

	@Test
	public void unitsConvertThroughCentimetresAndKilograms() throws Exception {
		MainThread.run(() -> {
			// 70 in × 2.54 = 177.8 cm, and the reverse conversion gives 70 back.
			assertEquals(177.8f, HeightUnit.IN.toCentimeters(70), 0.01f);
			assertEquals(70f, HeightUnit.IN.fromCentimeters(177.8f), 0.01f);
			assertEquals(70f, WeightUnit.LB.fromKilograms(WeightUnit.LB.toKilograms(70)), 0.001f);
			// 70 kg ≈ 154.32 lb, and 154.32 / 14 ≈ 11.02 st.
			assertEquals(154.32f, WeightUnit.LB.fromKilograms(70), 0.01f);
			assertEquals(11.02f, WeightUnit.ST.fromKilograms(70), 0.01f);
			// getNext wraps from stone back to kilograms.
			assertEquals(WeightUnit.KG, WeightUnit.ST.getNext());
			assertEquals(HeightUnit.CM, HeightUnit.IN.getOpposite());
		});
	}

	@Test
	public void localeGivesDefaultUnitsUntilUnitsAreSaved() throws Exception {
		MainThread.run(() -> {
			// The region picks the default weight unit; for GB, stone is expected only with the
			// boolean set to true.
			assertEquals(WeightUnit.LB, CalculatorSettings.loadWeightUnit("US", false));
			assertEquals(WeightUnit.ST, CalculatorSettings.loadWeightUnit("GB", true));
			assertEquals(WeightUnit.KG, CalculatorSettings.loadWeightUnit("DE", false));
			assertEquals(HeightUnit.IN, CalculatorSettings.loadHeightUnit("US"));
			assertEquals(HeightUnit.CM, CalculatorSettings.loadHeightUnit("FR"));

			// Once a unit is saved, it wins over the region's default.
			CalculatorSettings.saveWeightUnit(WeightUnit.KG);
			assertEquals(WeightUnit.KG, CalculatorSettings.loadWeightUnit("US", false));

			final Locale locale = Locale.getDefault();
			// The default locale is restored in finally, so a failed assertion cannot change
			// formatting for later tests.
			Locale.setDefault(Locale.GERMANY);
			try {
				assertEquals("DE", LocaleHelper.getInstance().getRegion());
				assertEquals("70,5", LocaleHelper.getInstance().formatNumber("70.5"));
			} finally {
				Locale.setDefault(locale);
			}
		});
	}

	@Test
	public void childThresholdsFollowAgeAndGender() throws Exception {
		MainThread.run(() -> {
			// 120 months and gender 0 give eight ascending limits, from 10 up to 28.4.
			final float[] girlOf10 = BmiRangeTable.getThresholds(120, 0);
			assertArrayEquals(new float[] { 10, 12.4f, 13.5f, 14.8f, 16.6f, 19.0f, 22.6f, 28.4f }, girlOf10, 0.001f);
			assertEquals(13.7f, BmiRangeTable.getThresholds(120, 1)[2], 0.001f);
			// Half way between 10 and 11 years.
			assertEquals((18.5f + 19.2f) / 2, BmiRangeTable.getThresholds(126, 1)[5], 0.001f);
			// Ages outside 5 to 19 years take the nearest end of the table.
			assertArrayEquals(BmiRangeTable.getThresholds(60, 1), BmiRangeTable.getThresholds(30, 1), 0);
			// 228 months (19 years) is the table's top, so 229 gives the same limits.
			assertArrayEquals(BmiRangeTable.getThresholds(228, 0), BmiRangeTable.getThresholds(229, 0), 0);
		});
	}

	@Test
	public void ratingIsOfferedThreeTimesAtMostAndNeverOnceRated() throws Exception {
		MainThread.run(() -> {
			final RatingHelper helper = RatingHelper.getInstance();
			CalculatorSettings.markRated();
			assertFalse(helper.shouldShowRating(false));

			// Removing the "rated" key resets that state. Each of the next three checks offers
			// rating and records one showing, and a fourth check refuses.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("rated").commit();
			for (int i = 0; i < 3; i++) {
				assertTrue(helper.shouldShowRating(false));
				CalculatorSettings.markRatingShown();
			}
			assertFalse(helper.shouldShowRating(false));
		});
	}

	@Test
	public void migrationKeepsEachValueType() throws Exception {
		MainThread.run(() -> {
			final Context context = RuntimeEnvironment.getApplication();
			final SharedPreferences from = context.getSharedPreferences("from", Context.MODE_PRIVATE);
			final SharedPreferences to = context.getSharedPreferences("to", Context.MODE_PRIVATE);
			// One value of each preference type is stored. "i" already exists in the target with 9
			// and must become 3, and "kept", which exists only in the target, must survive.
			from.edit().putBoolean("b", true).putFloat("f", 1.5f).putInt("i", 3).putLong("l", 4L).putString("s", "x")
				.putStringSet("set", Collections.singleton("y")).commit();
			to.edit().putInt("i", 9).putString("kept", "k").commit();

			new PreferenceMigrator(from, to).migrate();

			assertTrue(to.getBoolean("b", false));
			assertEquals(1.5f, to.getFloat("f", 0), 0);
			assertEquals(3, to.getInt("i", 0));
			assertEquals(4L, to.getLong("l", 0));
			assertEquals("x", to.getString("s", null));
			assertEquals(Collections.singleton("y"), to.getStringSet("set", null));
			assertEquals("k", to.getString("kept", null));
			// The source file is emptied by the migration.
			assertTrue(from.getAll().isEmpty());
		});
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theResultViewDrawsTheCurrentBandAndSpreadsItsColoursOverThePaddedBar() throws Exception {
		MainThread.run(() -> {
			final BmiResultView view = new BmiResultView(RuntimeEnvironment.getApplication(), null);
			// With a width of 340 px and a left padding of 40 px, the bar spans x = 40 to 340; the
			// value 32 sets the band to draw.
			view.setPadding(40, 0, 0, 0);
			view.measure(View.MeasureSpec.makeMeasureSpec(340, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 340, 100);
			view.setValue(32);
			final Bitmap bitmap = Bitmap.createBitmap(340, 100, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			// The value box spans 260 +- 37 px; its left edge is clear of the text.
			assertEquals("the box in the value's band", view.colorForBmi(32), bitmap.getPixel(226, 30));
			// x = 335 lies just inside the right end, which must carry the last band's colour.
			assertEquals("the bar ends in the last band", view.colorForBmi(39.9f), bitmap.getPixel(335, 60));
		});
	}

	@Test
	public void aResultViewWithoutSizeReportsItsErrorToTheAppLogger() throws Exception {
		final List<String> errors = new ArrayList<>();
		// Kept so the real logger can be restored after the swap.
		final EventLogger appLogger = runtime.RuntimeEnvironment.getInstance().getLogger();
		runtime.RuntimeEnvironment.setLogger(new EventLogger() {
			@Override
			public void logEvent(app.events.AnalyticsEvent event) {
			}

			@Override
			public void logError(String errorId, Throwable throwable) {
				errors.add(errorId + ": " + throwable.getMessage());
			}
		});
		try {
			// A view that was never measured or laid out has zero size, so drawing it must log
			// exactly one error.
			MainThread.run(() -> new BmiResultView(RuntimeEnvironment.getApplication(), null)
				.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))));
		} finally {
			runtime.RuntimeEnvironment.setLogger(appLogger);
		}
		// The error id and the device name are joined into one message, followed by every size the
		// view reported.
		assertEquals(Collections.singletonList("IWB-28 on " + runtime.RuntimeEnvironment.getInstance().getDeviceName()
			+ ": View size is incorrect in onDraw: width = 0, height = 0, getWidth() = 0, getHeight() = 0"), errors);
	}
}
