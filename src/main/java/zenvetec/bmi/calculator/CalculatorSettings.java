/*
 * Static store for the calculator's units, measurements, birth date, gender, help overlay,
 * rating-prompt bookkeeping and ad switch, all held in the app's default shared preferences. init
 * must run before any other method, since every load and save goes through the preferences field
 * it sets. Writes use apply, so they reach disk asynchronously while later reads in the same
 * process already see them. Unit loads fall back to a default worked out from the caller's region
 * when nothing is saved.
 */
package zenvetec.bmi.calculator;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

import zenvetec.bmi.calculator.utils.WeightApplication;
import zenvetec.bmi.calculator.utils.units.HeightUnit;
import zenvetec.bmi.calculator.utils.units.WeightUnit;

/**
 * The calculator's settings, kept in the default shared preferences; every value is read under the
 * key it is saved under.
 */
public final class CalculatorSettings
{
	/**
	 * The key strings are what stored data is found under, so renaming one leaves values saved
	 * earlier unread.
	 */
	private static final String WEIGHT_UNIT = "weight_unit";
	private static final String HEIGHT_UNIT = "height_unit";
	private static final String HELP_VISIBLE = "help_visible";
	private static final String HEIGHT = "height";
	private static final String WEIGHT = "weight";
	private static final String BIRTH_MONTH = "birth_month";
	private static final String BIRTH_YEAR = "birth_year";
	private static final String GENDER = "gender";
	private static final String RATED = "rated";
	private static final String RATING_SHOWN = "rating_shown";
	private static final String ADS_DISABLED = "ads_disabled";

	/**
	 * Regions whose people measure in pounds, feet and inches.
	 */
	private static final List<String> IMPERIAL_REGIONS = Arrays.asList("US", "LR", "MM");

	/**
	 * Null until init runs, and every method below dereferences it.
	 */
	private static SharedPreferences preferences;

	private CalculatorSettings()
	{
	}

	public static void init()
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(WeightApplication.getInstance());
	}

	public static WeightUnit loadWeightUnit(final String region, final boolean isUK)
	{
		// isUK takes precedence over the region list. For example, region US with isUK false gives
		// LB, region DE gives KG, and isUK true gives ST whatever the region.
		final WeightUnit defaultUnit = isUK ? WeightUnit.ST : IMPERIAL_REGIONS.contains(region) ? WeightUnit.LB : WeightUnit.KG;
		// Units are stored by enum name, so valueOf throws IllegalArgumentException if the stored
		// string is not a current constant name, which means renaming a constant affects stored
		// values.
		return WeightUnit.valueOf(preferences.getString(WEIGHT_UNIT, defaultUnit.name()));
	}

	public static HeightUnit loadHeightUnit(final String region)
	{
		final HeightUnit defaultUnit = IMPERIAL_REGIONS.contains(region) ? HeightUnit.IN : HeightUnit.CM;
		return HeightUnit.valueOf(preferences.getString(HEIGHT_UNIT, defaultUnit.name()));
	}

	public static void saveWeightUnit(final WeightUnit unit)
	{
		preferences.edit().putString(WEIGHT_UNIT, unit.name()).apply();
	}

	public static void saveHeightUnit(final HeightUnit unit)
	{
		preferences.edit().putString(HEIGHT_UNIT, unit.name()).apply();
	}

	public static int loadGender()
	{
		// Gender is a bare int that defaults to 0 when nothing was saved.
		return preferences.getInt(GENDER, 0);
	}

	public static void saveGender(final int gender)
	{
		preferences.edit().putInt(GENDER, gender).apply();
	}

	/**
	 * The help overlay shows until it is first dismissed.
	 */
	public static boolean loadHelpVisible()
	{
		return preferences.getBoolean(HELP_VISIBLE, true);
	}

	public static void saveHelpVisible(final boolean visible)
	{
		preferences.edit().putBoolean(HELP_VISIBLE, visible).apply();
	}

	/**
	 * In the saved height unit; 0 when nothing was saved.
	 */
	public static float getSavedHeight()
	{
		return preferences.getFloat(HEIGHT, 0);
	}

	public static void saveHeight(final float height)
	{
		preferences.edit().putFloat(HEIGHT, height).apply();
	}

	/**
	 * In the saved weight unit; 0 when nothing was saved.
	 */
	public static float getSavedWeight()
	{
		return preferences.getFloat(WEIGHT, 0);
	}

	public static void saveWeight(final float weight)
	{
		preferences.edit().putFloat(WEIGHT, weight).apply();
	}

	/**
	 * The caller supplies the fallback, so before anything is saved it gets back whatever default
	 * it passed in.
	 */
	public static int getSavedMonth(final int defaultMonth)
	{
		return preferences.getInt(BIRTH_MONTH, defaultMonth);
	}

	public static void saveBirthMonth(final int month)
	{
		preferences.edit().putInt(BIRTH_MONTH, month).apply();
	}

	public static int getSavedYear(final int defaultYear)
	{
		return preferences.getInt(BIRTH_YEAR, defaultYear);
	}

	public static void saveBirthYear(final int year)
	{
		preferences.edit().putInt(BIRTH_YEAR, year).apply();
	}

	public static boolean isRated()
	{
		return preferences.getBoolean(RATED, false);
	}

	public static void markRated()
	{
		preferences.edit().putBoolean(RATED, true).apply();
	}

	public static int getRatingShownCount()
	{
		return preferences.getInt(RATING_SHOWN, 0);
	}

	public static void markRatingShown()
	{
		// Counts up from 0, so after the first showing the stored count is 1.
		preferences.edit().putInt(RATING_SHOWN, getRatingShownCount() + 1).apply();
	}

	/**
	 * The address the rating prompt's feedback choice writes to.
	 */
	public static String getFeedbackEmail()
	{
		// Comes from the app's string resources, not from the preferences.
		return WeightApplication.getInstance().getString(R.string.feedback_email);
	}

	public static boolean isAdsDisabled()
	{
		// False until setAdsDisabled(true) is called, so a fresh install reports ads as not
		// disabled.
		return preferences.getBoolean(ADS_DISABLED, false);
	}

	public static void setAdsDisabled(final boolean disabled)
	{
		preferences.edit().putBoolean(ADS_DISABLED, disabled).apply();
	}
}
