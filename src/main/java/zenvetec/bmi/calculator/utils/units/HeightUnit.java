/*
 * Two height units, each with a title, a label and its size in centimetres, converting to
 * centimetres by one multiplication and back by one division.
 */
package zenvetec.bmi.calculator.utils.units;

import java.util.Arrays;
import java.util.List;

import zenvetec.bmi.calculator.R;

/**
 * Height units; IN keeps the height in inches and shows it as feet and inches.
 */
public enum HeightUnit implements Unit
{
	CM(R.string.unit_cm, R.string.unit_cm, 1f),
	/**
	 * IN is titled with the feet resource but labelled in inches. One unit is 2.54 cm, so 70 in
	 * converts to 177.8 cm.
	 */
	IN(R.string.unit_ft, R.string.unit_in, 2.54f);

	private final int titleResId;
	private final int labelResId;
	private final float centimeters;

	HeightUnit(final int titleResId, final int labelResId, final float centimeters)
	{
		this.titleResId = titleResId;
		this.labelResId = labelResId;
		this.centimeters = centimeters;
	}

	public static List<HeightUnit> getAll()
	{
		return Arrays.asList(values());
	}

	@Override
	public int getTitleResId()
	{
		return titleResId;
	}

	public int getLabelResId()
	{
		return labelResId;
	}

	public HeightUnit getOpposite()
	{
		// With only two constants, toggling twice returns the original unit.
		return this == CM ? IN : CM;
	}

	public float toCentimeters(final float value)
	{
		return value * centimeters;
	}

	public float fromCentimeters(final float value)
	{
		return value / centimeters;
	}
}
