/*
 * Drives CalculatorActivity through Robolectric. The tests move the height, weight and birth date
 * rulers with scrollTo and click buttons. They then read the labels, the BMI result title and its
 * colour, and the weight-range texts held by the height ruler. Every test starts from the visible
 * activity built in startCalculator. restart() destroys it and builds a fresh one, and settle()
 * idles the looper for two seconds and finishes pending ruler scrolling so that restored values
 * and presets have landed. Together the tests cover recalculation, unit switching, child age
 * ranges, persistence across restarts and recreation, and the rating prompt on back.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PaintDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenrolio.foundation.android.userinteraction.RatingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import zenvetec.bmi.calculator.utils.units.HeightUnit;
import zenvetec.bmi.calculator.utils.units.WeightUnit;

public class CalculatorActivityTest extends AppTest {
	/**
	 * text() and click() act on the activity field, so a test that builds a new activity must
	 * assign it back, as the tests do with the result of restart().
	 */
	private ActivityController<CalculatorActivity> controller;
	private CalculatorActivity activity;

	@Before
	public void startCalculator() throws Exception {
		MainThread.run(() -> {
			controller = Robolectric.buildActivity(CalculatorActivity.class).setup().visible();
			activity = controller.get();
		});
		// Runs work posted during setup before any test body starts.
		MainThread.idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		// Idling after the click lets work posted by the click handler run before the caller
		// asserts.
		activity.findViewById(id).performClick();
		MainThread.idle();
	}

	/**
	 * Turns a value into a scroll offset that puts it at the ruler's centre: unitWidth is width /
	 * 50 * 10 with integer division first, and the offset is value × unitWidth − width / 2. For a
	 * width of 1000, unitWidth is 200 and value 175 gives 35000 − 500 = 34500.
	 */
	private static void scrollTo(android.widget.HorizontalScrollView ruler, float value) {
		final int unitWidth = ruler.getWidth() / 50 * 10;
		ruler.scrollTo((int) (value * unitWidth) - ruler.getWidth() / 2, 0);
	}

	@Test
	public void movingHeightAndWeightRecalculatesTheBmi() throws Exception {
		MainThread.run(() -> {
			// The units are saved before a new activity is built, so that activity reads cm and
			// kg. The one from startCalculator was created earlier and is left as it was.
			CalculatorSettings.saveHeightUnit(HeightUnit.CM);
			CalculatorSettings.saveWeightUnit(WeightUnit.KG);
			activity = Robolectric.buildActivity(CalculatorActivity.class).setup().visible().get();
		});
		MainThread.idle();
		MainThread.run(() -> {
			scrollTo(activity.mHeightControl, 175);
			scrollTo(activity.mWeightControl, 70);

			assertEquals("175 cm", ((TextView) activity.findViewById(R.id.height_text_view)).getText().toString());
			assertEquals("70.0 kg", ((TextView) activity.findViewById(R.id.weight_text_view)).getText().toString());
			// 70 kg at 1.75 m gives 70 / 3.0625 ≈ 22.86, which the title names Normal and colours
			// with colorForBmi(22.86).
			assertEquals("Normal", activity.bmiResultTitle.getText().toString());
			assertEquals(activity.bmiResultView.colorForBmi(22.86f),
				((PaintDrawable) activity.bmiResultTitle.getBackground()).getPaint().getColor());
			// The range ends match BMI 18.5 and 25 at 1.75 m: 18.5 × 3.0625 ≈ 56.66 and 25 ×
			// 3.0625 ≈ 76.56.
			assertEquals("56.7 kg", activity.mHeightControl.lowerWeightText);
			assertEquals("76.6 kg", activity.mHeightControl.upperWeightText);

			// Drawing once clears the dirty flags, so the isDirty check below passes only if the
			// new scrolls invalidated both rulers' content views again.
			final Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
			activity.mHeightControl.getChildAt(0).draw(canvas);
			activity.mWeightControl.getChildAt(0).draw(canvas);
			scrollTo(activity.mHeightControl, 180);
			scrollTo(activity.mWeightControl, 100);
			assertTrue("the rulers redraw their centre line", activity.mHeightControl.getChildAt(0).isDirty()
				&& activity.mWeightControl.getChildAt(0).isDirty());

			// 100 kg at 1.80 m gives 100 / 3.24 ≈ 30.86.
			assertEquals("Obese class I", activity.bmiResultTitle.getText().toString());
		});
	}

	@Test
	public void unitTogglesSwitchUnitsAndColourTheCurrentOne() throws Exception {
		MainThread.run(() -> {
			final HeightUnit height = activity.mHeightControl.getCurrentUnit();
			// Height toggles between two units, so one click gives the opposite unit; weight steps
			// through its units with getNext.
			click(R.id.height_units_button);
			assertEquals(height.getOpposite(), activity.mHeightControl.getCurrentUnit());

			final WeightUnit weight = activity.mWeightControl.getCurrentUnit();
			click(R.id.weight_units_button);
			final WeightUnit next = activity.mWeightControl.getCurrentUnit();
			assertEquals(weight.getNext(), next);

			final Spanned label = (Spanned) ((TextView) activity.findViewById(R.id.weight_units_button)).getText();
			assertEquals("kg/lb/st", label.toString());
			// The label lists every weight unit. The current unit's title is found in that text,
			// and the span over its first character must carry current_unit_color.
			final int start = label.toString().indexOf(activity.getString(next.getTitleResId()));
			assertEquals(ContextCompat.getColor(activity, R.color.current_unit_color),
				label.getSpans(start, start + 1, ForegroundColorSpan.class)[0].getForegroundColor());
			// The height ruler's weight-range text switches to the new unit's label too.
			assertTrue(activity.mHeightControl.lowerWeightText.endsWith(activity.getString(next.getLabelResId())));
		});
	}

	@Test
	public void ageTabPresetsAndGenderSetTheChildRanges() throws Exception {
		MainThread.run(() -> {
			click(R.id.ageTabIndicator);
			assertEquals(View.VISIBLE, activity.ageTabContent.getVisibility());
			assertEquals(View.GONE, activity.measuresTabContent.getVisibility());
			assertEquals("Adult", text(R.id.age_text_view));

			// Takes the birth date ruler as six months wide. Scrolling 109 month widths is
			// expected to give an age of 120 months, shown as 10 with the female sign.
			final int monthWidth = activity.mBirthDateControl.getWidth() / 6;
			activity.mBirthDateControl.scrollTo(monthWidth * 109, 0);
			assertEquals(120, activity.age);
			assertEquals("10 ♀", text(R.id.age_text_view));
			// Kept to show that child ranges change with gender.
			final String girl = activity.mHeightControl.lowerWeightText;

			click(R.id.male_button);
			assertEquals("10 ♂", text(R.id.age_text_view));
			assertNotEquals(girl, activity.mHeightControl.lowerWeightText);

			click(R.id.minAgeButton);
			// Idling two seconds and calling computeScroll lets the preset's scroll reach its
			// target before the age is read.
			shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
			activity.mBirthDateControl.computeScroll();
			assertEquals(60, activity.age);
			assertEquals("Child", text(R.id.age_text_view));

			// On the age tab, back returns to the measures tab instead of finishing.
			activity.onBackPressed();
			assertEquals(View.VISIBLE, activity.measuresTabContent.getVisibility());
			assertFalse(activity.isFinishing());
		});
	}

	@Test
	public void settingsComeBackOnResumeAndHelpHidesForGood() throws Exception {
		MainThread.run(() -> {
			assertEquals(View.VISIBLE, activity.findViewById(R.id.help).getVisibility());
			click(R.id.help);
			final WeightUnit weight = activity.mWeightControl.getCurrentUnit();
			click(R.id.weight_units_button);
			click(R.id.female_button);
			// The help hidden by one click must stay hidden in the new activity, and the next
			// weight unit and the female choice (saved as 0) must be restored.
			controller.pause().stop().destroy();

			final CalculatorActivity again = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			assertEquals(weight.getNext(), again.mWeightControl.getCurrentUnit());
			assertEquals(View.GONE, again.findViewById(R.id.help).getVisibility());
			assertEquals(0, CalculatorSettings.loadGender());
		});
	}

	@Test
	public void backOffersRatingOnceAndRecordsTheAnswer() throws Exception {
		MainThread.run(() -> {
			activity.onBackPressed();
			final ShadowActivity shadow = shadowOf(activity);
			// The first back with no rating recorded starts RatingActivity for a result with
			// request code 9004 and keeps the calculator open.
			final ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
			assertEquals(9004, started.requestCode);
			assertEquals(RatingActivity.class.getName(), started.intent.getComponent().getClassName());
			assertFalse(activity.isFinishing());

			// An OK result marks the app as rated, and the activity finishes at its next resume
			// rather than at once.
			shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
			assertTrue(CalculatorSettings.isRated());
			controller.pause().resume();
			assertTrue(activity.isFinishing());
		});
	}
	private CalculatorActivity restart() throws Exception {
		// The old activity is destroyed first, so only the new one reads the saved settings.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(CalculatorActivity.class).setup().visible();
		settle();
		return controller.get();
	}

	private void settle() {
		MainThread.idle();
		// The idle uses the old activity field's looper, which is the same main looper as the new
		// activity's; computeScroll then finishes the new ruler's scroll.
		shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		controller.get().mBirthDateControl.computeScroll();
	}

	@Test
	public void theAgeLabelShowsOnTheFirstScreen() throws Exception {
		MainThread.run(() -> {
			assertEquals("Adult", text(R.id.age_text_view));
			// A width above zero shows the label was laid out and not only given its text.
			assertTrue(activity.findViewById(R.id.age_text_view).getWidth() > 0);
		});
	}

	@Test
	public void theSavedGenderShowsSelectedAfterARestart() throws Exception {
		MainThread.run(() -> {
			click(R.id.male_button);
			activity = restart();
			// Drawables are compared by the resource they were created from, which shows the
			// restored male selection.
			assertEquals(R.drawable.men_selected, shadowOf(activity.maleButton.getDrawable()).getCreatedFromResId());
			assertEquals(R.drawable.women, shadowOf(activity.femaleButton.getDrawable()).getCreatedFromResId());
		});
	}

	@Test
	public void theSavedBirthDateShowsAfterARestartAndARecreate() throws Exception {
		MainThread.run(() -> {
			final int monthWidth = activity.mBirthDateControl.getWidth() / 6;
			activity.mBirthDateControl.scrollTo(monthWidth * 109, 0);
			activity = restart();
			// The restored scroll must be exactly the saved month offset, not just the same age.
			assertEquals(monthWidth * 109, activity.mBirthDateControl.getScrollX());
			assertEquals("10 ♀", text(R.id.age_text_view));

			controller.recreate();
			settle();
			activity = controller.get();
			assertEquals("10 ♀", text(R.id.age_text_view));

			// A later layout must not reset the ruler to the saved or default month.
			activity.mBirthDateControl.scrollTo(monthWidth * 50, 0);
			activity.mBirthDateControl.requestLayout();
			settle();
			assertEquals("a later layout keeps the chosen month", monthWidth * 50, activity.mBirthDateControl.getScrollX());
		});
	}

	@Test
	public void theAdultPresetBringsBackTheAdultLabels() throws Exception {
		MainThread.run(() -> {
			final String adult = activity.mHeightControl.lowerWeightText;
			activity.mBirthDateControl.scrollTo(activity.mBirthDateControl.getWidth() / 6 * 109, 0);
			assertNotEquals(adult, activity.mHeightControl.lowerWeightText);

			// The adult preset must bring back both the Adult label and the adult weight range.
			click(R.id.maxAgeButton);
			settle();
			assertEquals("Adult", text(R.id.age_text_view));
			assertEquals(adult, activity.mHeightControl.lowerWeightText);
		});
	}
}
