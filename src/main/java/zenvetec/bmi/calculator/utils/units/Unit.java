package zenvetec.bmi.calculator.utils.units;

/**
 * A unit that the toggles list by its short title.
 */
public interface Unit {
	/**
	 * A string resource id, shown as the unit's short title.
	 */
	int getTitleResId();
}
