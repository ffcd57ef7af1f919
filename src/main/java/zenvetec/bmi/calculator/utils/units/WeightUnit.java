/*
 * Three weight units, each holding its size in kilograms plus a title and a number-format
 * resource. Values convert by multiplying into kilograms and dividing back out of them.
 */
package zenvetec.bmi.calculator.utils.units;

import java.util.Arrays;
import java.util.List;

import zenvetec.bmi.calculator.R;

/**
 * Weight units in toggle order: kilograms, pounds, stones.
 */
public enum WeightUnit implements Unit
{
	KG(R.string.unit_kg, R.string.format_kg, 1f),
	LB(R.string.unit_lb, R.string.format_lb, 0.45359237f),
	ST(R.string.unit_st, R.string.format_st, 6.35029318f);

	private final int titleResId;
	private final int formatResId;
	private final float kilograms;

	WeightUnit(final int titleResId, final int formatResId, final float kilograms)
	{
		this.titleResId = titleResId;
		this.formatResId = formatResId;
		this.kilograms = kilograms;
	}

	public static List<WeightUnit> getAll()
	{
		return Arrays.asList(values());
	}

	@Override
	public int getTitleResId()
	{
		return titleResId;
	}

	/**
	 * The label reuses the title resource.
	 */
	public int getLabelResId()
	{
		return titleResId;
	}

	/**
	 * A String.format pattern for one float in this unit.
	 */
	public int getFormatResId()
	{
		return formatResId;
	}

	public WeightUnit getNext()
	{
		// Cycles in declaration order and wraps around: KG to LB, LB to ST, ST back to KG, so
		// reordering the constants changes the cycle.
		return values()[(ordinal() + 1) % values().length];
	}

	public float toKilograms(final float value)
	{
		// For example, 10 ST is about 63.5 kg, and 63.5 kg shown in LB is about 140.
		return value * kilograms;
	}

	public float fromKilograms(final float value)
	{
		return value / kilograms;
	}
}
