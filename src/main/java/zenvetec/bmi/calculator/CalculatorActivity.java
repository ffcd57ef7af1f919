/*
 * Runs the BMI calculator screen. The height and weight controls supply values that recalculate
 * turns into a BMI, shown by the result view and a coloured category title. The birth date
 * selector supplies an age in months which, together with the gender buttons, selects the BMI
 * ranges in use. Units, gender and the help flag are read back in onResume and written out in
 * onPause, and the unit toggles rewrite their coloured labels and the weight labels. A back press
 * on the age tab returns to the measures tab; otherwise it may launch a rating screen, after which
 * onResume finishes the activity.
 */
package zenvetec.bmi.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zenrolio.foundation.advertising.provider.content.InterstitialAdUnit;
import com.zenrolio.foundation.android.userinteraction.RatingActivity;
import com.zenrolio.foundation.android.utils.locale.LocaleHelper;
import com.zenrolio.foundation.android.market.GooglePlayAppStore.GooglePlayStoreIntent;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import zenvetec.bmi.calculator.ui.BmiResultView;
import zenvetec.bmi.calculator.ui.DateSelectorView;
import zenvetec.bmi.calculator.ui.MeterView;
import zenvetec.bmi.calculator.ui.ScaleView;
import zenvetec.bmi.calculator.utils.Analytics;
import zenvetec.bmi.calculator.utils.AnalyticsEvent;
import zenvetec.bmi.calculator.utils.BmiRangeTable;
import zenvetec.bmi.calculator.utils.RatingHelper;
import zenvetec.bmi.calculator.utils.units.HeightUnit;
import zenvetec.bmi.calculator.utils.units.Unit;
import zenvetec.bmi.calculator.utils.units.WeightUnit;

public class CalculatorActivity extends BmiBaseActivity
{

	/**
	 * Tracks which of the two panels is showing; onBackPressed uses it to return to MEASURES
	 * before leaving.
	 */
	private enum Tab
	{
		MEASURES, AGE
	}

	/**
	 * Gender codes are stored through CalculatorSettings and passed to BmiRangeTable: male is 1
	 * and female is 0.
	 */
	private static int GENDER_MALE = 1;
	private static int GENDER_FEMALE = 0;

	// Age in months
	protected int age;

	@Bind(R.id.meter_view)
	protected MeterView mHeightControl;

	@Bind(R.id.scale_view)
	protected ScaleView mWeightControl;

	@Bind(R.id.date_selector_view)
	protected DateSelectorView mBirthDateControl;

	@Bind(R.id.result_view)
	protected BmiResultView bmiResultView;

	@Bind(R.id.result_text_view)
	protected TextView bmiResultTitle;

	@Bind(R.id.male_button)
	protected ImageButton maleButton;

	@Bind(R.id.female_button)
	protected ImageButton femaleButton;

	@Bind(R.id.gender_buttons_view)
	protected View genderButtons;

	@Bind(R.id.age_form)
	protected ViewGroup ageTabContent;

	@Bind(R.id.middle_layout)
	protected LinearLayout measuresTabContent;

	private Tab currentTab = Tab.MEASURES;

	@Bind(R.id.height_units_button)
	protected Button heightUnitsToggle;

	@Bind(R.id.weight_units_button)
	protected Button weightUnitsToggle;

	@Bind(R.id.age_info_text_view)
	protected TextView infoAges;

	@Bind(R.id.age_text_view)
	protected TextView dateResult;

	/**
	 * Set when a back press has launched the rating screen, so the next onResume finishes the
	 * activity instead of refreshing it.
	 */
	private boolean shouldFinish;
	private boolean helpVisible;

	private int gender;
	private HeightUnit heightUnit;
	private WeightUnit weightUnit;
	/**
	 * Records whether the gender buttons are faded out, so updateForAge animates them back only
	 * once rather than on every age change.
	 */
	private boolean genderButtonsHidden;
	private InterstitialAdUnit interstitialAd;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Binding needs the inflated layout, so it comes after setContentView; every bound field
		// is null before this call.
		ButterKnife.bind(this);

		if (isProVersion())
		{
			releaseInterstitialAd();
		}

		// The controls are given their result text views. The binder also watches these views, so
		// they drive recalculate.
		mHeightControl.setResult(ButterKnife.findById(this, R.id.height_text_view));
		mWeightControl.setResult(ButterKnife.findById(this, R.id.weight_text_view));

		// The listener field is initialised when the activity is constructed, so it is already set
		// here.
		mBirthDateControl.setOnDateChangedListener(dateChangedListener);
		mBirthDateControl.scrollBy(1, 0);

		// The buttons show the saved gender; the layout shows the female default.
		gender = CalculatorSettings.loadGender();
		if (gender == GENDER_MALE)
		{
			maleButton.setImageResource(R.drawable.men_selected);
			femaleButton.setImageResource(R.drawable.women);
		}

		Calendar.getInstance().add(Calendar.YEAR, -7);
		Calendar.getInstance().add(Calendar.YEAR, -19);
		Calendar.getInstance().add(Calendar.YEAR, -5);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// loadSettings replaces the units, gender and help flag with stored values every time the
		// activity resumes.
		loadSettings();

		// The height control also produces weight labels, so it receives the weight unit as well
		// as its own height unit.
		mHeightControl.setWeightUnit(weightUnit);

		if (helpVisible)
		{
			ButterKnife.findById(this, R.id.help).setVisibility(View.VISIBLE);
		}

		// shouldFinish is set by onBackPressed when the rating screen opened; returning from that
		// screen lands here and closes the calculator.
		if (shouldFinish)
		{
			finish();
		}
		else
		{
			mHeightControl.setUnit(heightUnit);
			// Passing false keeps the restore from settings out of the analytics events that user
			// toggles log.
			updateHeightUnitLabel(heightUnit, false);

			mWeightControl.setUnit(weightUnit);
			updateWeightUnitLabel(weightUnit, false);

			if (isProVersion())
			{
				updateAds(true);
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		saveSettings();
	}

	@Override
	public void onBackPressed()
	{
		if (currentTab != Tab.MEASURES)
		{
			showTab(Tab.MEASURES);
		}
		else
		{
			// When a rating screen starts, finishing waits until the return to onResume; otherwise
			// the activity closes at once.
			if (showRatingIfNeeded())
			{
				shouldFinish = true;
			}
			else
			{
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// 9004 is the request code that showRatingIfNeeded uses to launch the rating screen. Only
		// RESULT_OK marks the app as rated, and any other request code goes to the base class.
		if (requestCode == 9004)
		{
			if (resultCode == RESULT_OK)
			{
				CalculatorSettings.markRated();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@OnClick(R.id.height_units_button)
	protected void toggleHeightUnits()
	{
		// The control switches its own unit and returns the new one, which becomes the value saved
		// in onPause.
		heightUnit = mHeightControl.toggleUnit();
		updateHeightUnitLabel(heightUnit, true);
	}

	@OnClick(R.id.weight_units_button)
	protected void toggleWeightUnits()
	{
		weightUnit = mWeightControl.toggleUnit();
		// Order matters here. The height control must know the new weight unit before
		// updateWeights rebuilds its weight texts, and those texts are then copied to the result
		// view and redrawn.
		mHeightControl.setWeightUnit(weightUnit);
		updateWeightUnitLabel(weightUnit, true);
		mHeightControl.updateWeights();
		bmiResultView.setLabels(mHeightControl.lowerWeightText, mHeightControl.upperWeightText);
		bmiResultView.invalidate();
	}

	@OnClick(R.id.ageTabIndicator)
	protected void showAgeTab()
	{
		showTab(Tab.AGE);
	}

	@OnClick(R.id.measuresTabIndicator)
	protected void showMeasuresTab()
	{
		showTab(Tab.MEASURES);
	}

	@OnClick(R.id.maxAgeButton)
	protected void setMaxAge()
	{
		// Indexes 0, 1 and 2 are the selector presets used by the max, medium and min buttons
		// respectively.
		mBirthDateControl.setTo(0);
		Analytics.logEvent(AnalyticsEvent.MAX_AGE);
	}

	@OnClick(R.id.medAgeButton)
	protected void setMedAge()
	{
		mBirthDateControl.setTo(1);
		Analytics.logEvent(AnalyticsEvent.MED_AGE);
	}

	@OnClick(R.id.minAgeButton)
	protected void setMinAge()
	{
		mBirthDateControl.setTo(2);
		Analytics.logEvent(AnalyticsEvent.MIN_AGE);
	}

	@OnClick(R.id.male_button)
	protected void setMaleGender()
	{
		gender = GENDER_MALE;
		maleButton.setImageResource(R.drawable.men_selected);
		femaleButton.setImageResource(R.drawable.women);
		// updateForAge runs again so that the gender symbol and the child thresholds follow the
		// new gender.
		updateForAge();
		Analytics.logEvent(AnalyticsEvent.MALE_GENDER);
	}

	@OnClick(R.id.female_button)
	protected void setFemaleGender()
	{
		gender = GENDER_FEMALE;
		femaleButton.setImageResource(R.drawable.women_selected);
		maleButton.setImageResource(R.drawable.men);
		updateForAge();
		Analytics.logEvent(AnalyticsEvent.FEMALE_GENDER);
	}

	@OnClick(R.id.info_button)
	protected void showInfo()
	{
		final Intent myIntent = new Intent(this, InfoAppActivity.class);
		startActivity(myIntent);
	}

	@OnClick(R.id.help)
	protected void hideHelp(final View view)
	{
		view.setVisibility(View.GONE);
		// Cleared so that saveSettings stores the overlay as dismissed.
		helpVisible = false;
	}

	@OnTextChanged({ R.id.height_text_view, R.id.weight_text_view, R.id.age_text_view })
	protected void recalculate()
	{
		final float meters = mHeightControl.getMeters();
		final float kilos = mWeightControl.getKilos();
		// BMI is kilograms divided by metres squared, rounded to two decimals by scaling by 100.
		// For example, 70 kg at 1.75 m gives 7000 / 3.0625 = 2285.7, which rounds to 2286 and
		// becomes 22.86.
		final float bmi = Math.round(kilos * 100 / (meters * meters)) / 100f;

		bmiResultView.setValue(bmi);

		// The title background uses the result view's colour for this BMI, with a 2 dp corner
		// radius converted to pixels for the screen density.
		final PaintDrawable bg = new PaintDrawable(bmiResultView.colorForBmi(bmi));
		final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		bg.setCornerRadius(radius);
		bmiResultTitle.setBackgroundDrawable(bg);
		bmiResultTitle.setText(bmiResultView.categoryForBmi(bmi));

		// The weight labels come from the height control, so they reflect the BMI range last set
		// in updateForAge.
		bmiResultView.setLabels(mHeightControl.lowerWeightText, mHeightControl.upperWeightText);
	}

	private void releaseInterstitialAd()
	{
		// After the first call destroys the ad and nulls the field, later calls do nothing.
		if (interstitialAd != null)
		{
			interstitialAd.destroyAd();
			interstitialAd = null;
		}
	}

	private void saveSettings()
	{
		CalculatorSettings.saveWeightUnit(weightUnit);
		CalculatorSettings.saveHeightUnit(heightUnit);
		CalculatorSettings.saveHelpVisible(helpVisible);
		CalculatorSettings.saveHeight(mHeightControl.currentValue);
		CalculatorSettings.saveWeight(mWeightControl.currentValue);
		CalculatorSettings.saveBirthMonth(mBirthDateControl.getSelectedMonth());
		CalculatorSettings.saveBirthYear(mBirthDateControl.getSelectedYear());
		CalculatorSettings.saveGender(gender);
	}

	private void updateHeightUnitLabel(final HeightUnit fromValue, final boolean fromUserAction)
	{
		// The label always shows the control's current unit. fromValue only selects the analytics
		// event, and any unit other than CM is logged as imperial.
		heightUnitsToggle.setText(buildUnitsText(HeightUnit.getAll(), mHeightControl.getCurrentUnit()));

		if (fromUserAction)
		{
			switch (fromValue)
			{
			case CM:
				Analytics.logEvent(AnalyticsEvent.HEIGHT_UNIT_CM);
				break;

			default:
				Analytics.logEvent(AnalyticsEvent.HEIGHT_UNIT_IMPERIAL);
				break;
			}
		}
	}

	private void updateWeightUnitLabel(final WeightUnit fromValue, boolean fromUserAction)
	{
		// Works as for height: ST and LB have their own events, and every other unit is logged as
		// kilograms.
		weightUnitsToggle.setText(buildUnitsText(WeightUnit.getAll(), mWeightControl.getCurrentUnit()));

		if (fromUserAction)
		{
			switch (fromValue)
			{
			case ST:
				Analytics.logEvent(AnalyticsEvent.WEIGHT_UNIT_ST);
				break;
			case LB:
				Analytics.logEvent(AnalyticsEvent.WEIGHT_UNIT_LB);
				break;
			default:
				Analytics.logEvent(AnalyticsEvent.WEIGHT_UNIT_KG);
				break;
			}
		}
	}

	/**
	 * Joins the unit titles with coloured slashes and highlights current. The separator starts
	 * empty and becomes "/" after the first unit, so three units give title1/title2/title3 with no
	 * leading slash. Units are matched by identity.
	 */
	private Spannable buildUnitsText(final List units, final Unit current)
	{
		final int separatorColor = ContextCompat.getColor(this, R.color.units_separator_color);
		final int currentColor = ContextCompat.getColor(this, R.color.current_unit_color);
		final int unitColor = ContextCompat.getColor(this, R.color.unit_color);

		final SpannableStringBuilder text = new SpannableStringBuilder();
		Spannable slash = new SpannableString("");

		// The raw list is cast without a check, so every element must be a Unit or the loop throws
		// ClassCastException.
		for (final Unit u : (List<Unit>) units)
		{
			text.append(slash);

			slash = new SpannableString("/");
			slash.setSpan(new ForegroundColorSpan(separatorColor), 0, slash.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			final Spannable unitStr = new SpannableString(getString(u.getTitleResId()));
			final int color = u == current ? currentColor : unitColor;
			unitStr.setSpan(new ForegroundColorSpan(color), 0, unitStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			text.append(unitStr);
		}

		return text;
	}

	private void loadSettings()
	{
		// The weight unit lookup receives the region and a flag for an exact Locale.UK match; the
		// height lookup receives the region only.
		weightUnit = CalculatorSettings.loadWeightUnit(LocaleHelper.getInstance().getRegion(), LocaleHelper.getInstance().getLocale().equals(Locale.UK));
		heightUnit = CalculatorSettings.loadHeightUnit(LocaleHelper.getInstance().getRegion());
		gender = CalculatorSettings.loadGender();
		helpVisible = CalculatorSettings.loadHelpVisible();
	}

	private DateSelectorView.OnDateChangedListener dateChangedListener = new DateSelectorView.OnDateChangedListener()
	{
		@Override
		public void onDateChanged(final int age)
		{
			// Stores the age in months reported by the selector before updating the screen.
			CalculatorActivity.this.age = age;
			updateForAge();
		}
	};

	@SuppressLint("DefaultLocale")
	private void updateForAge()
	{
		// String.format with %d uses the default locale, hence the lint suppression. Whole years
		// are age / 12, so 30 months for a male shows "2 ♂".
		final String symbol = gender == GENDER_MALE ? " ♂" : " ♀";

		dateResult.setText(String.format("%d%s", age / 12, symbol));

		// Only ages of exactly 229 and 60 take the special branches. Both overwrite the year text
		// set above with a word label and fade the gender buttons out.
		switch (age)
		{
		case 229:
			bmiResultView.resetToAdultRanges();
			mHeightControl.setBmiRange(18.5f, 25f);
			mHeightControl.updateWeights();
			infoAges.setText(R.string.bmi_adults_info);
			genderButtons.animate().alpha(0f).setInterpolator(new AccelerateInterpolator()).start();
			infoAges.animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).start();
			genderButtonsHidden = true;
			dateResult.setText(R.string.adult);
			break;

		// This branch changes only the info text and labels, not the ranges, and does not call
		// recalculate.
		case 60:
			infoAges.setText(R.string.bmi_info_babys);
			genderButtons.animate().alpha(0f).setInterpolator(new AccelerateInterpolator()).start();
			infoAges.animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).start();
			genderButtonsHidden = true;
			dateResult.setText(R.string.child);
			break;

		default:
			if (genderButtonsHidden)
			{
				genderButtons.animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).start();
				infoAges.animate().alpha(0f).setInterpolator(new AccelerateInterpolator()).start();
				genderButtonsHidden = false;
			}

			// The table returns thresholds for this age and gender. Indexes 2 and 5 become the
			// height control's BMI range, so the array needs at least six entries. The result view
			// is laid out and redrawn before the weights and BMI are recalculated.
			final float[] thresholds = BmiRangeTable.getThresholds(age, gender);
			mHeightControl.setBmiRange(thresholds[2], thresholds[5]);
			bmiResultView.setChildThresholds(thresholds);
			bmiResultView.updateLayout();
			bmiResultView.invalidate();
			mHeightControl.updateWeights();
			recalculate();
		}
	}

	void showTab(final Tab tab)
	{
		switch (tab)
		{
		case AGE:
			// Inactive fields turn grey and the active ones black; setTextColors skips any id it
			// cannot find.
			setTextColors(Color.LTGRAY, R.id.heightTitle, R.id.weightTitle, R.id.weight_text_view, R.id.height_text_view);
			setTextColors(Color.BLACK, R.id.ageTitle, R.id.age_text_view);
			ageTabContent.setVisibility(View.VISIBLE);
			measuresTabContent.setVisibility(View.GONE);
			// Only switching to the age tab is logged.
			Analytics.logEvent(AnalyticsEvent.AGE_TAB);
			break;

		case MEASURES:
			setTextColors(Color.BLACK, R.id.heightTitle, R.id.weightTitle, R.id.weight_text_view, R.id.height_text_view);
			setTextColors(Color.LTGRAY, R.id.ageTitle, R.id.age_text_view);
			ageTabContent.setVisibility(View.GONE);
			measuresTabContent.setVisibility(View.VISIBLE);
			break;
		}

		currentTab = tab;
	}

	private void setTextColors(final int color, final int... ids)
	{
		for (final int id : ids)
		{
			final TextView text = ButterKnife.findById(this, id);
			if (text != null)
			{
				text.setTextColor(color);
			}
		}
	}

	private boolean showRatingIfNeeded()
	{
		final RatingHelper ratingHelper = RatingHelper.getInstance();
		// The pro flag feeds into the decision. When the answer is yes, the prompt is marked as
		// shown before launch, and the return value tells onBackPressed whether to defer
		// finishing.
		final boolean shouldShowRating = ratingHelper.shouldShowRating(isProVersion());
		if (shouldShowRating)
		{
			CalculatorSettings.markRatingShown();

			final GooglePlayStoreIntent googlePlayStoreIntent = new GooglePlayStoreIntent(this);
			RatingActivity.startForResult(this, 9004,
				new RatingActivity.Config(googlePlayStoreIntent, R.style.DefaultRatingActivityStyle, true, CalculatorSettings.getFeedbackEmail()));
		}
		return shouldShowRating;
	}

}
