package zenvetec.bmi.calculator.utils;

/**
 * The calculator's user actions, logged by name.
 */
public enum AnalyticsEvent {
    /**
     * The constant names are the logged event names, so renaming one changes what is logged.
     */
    MAX_AGE, MED_AGE, MIN_AGE, MALE_GENDER, FEMALE_GENDER, HEIGHT_UNIT_CM, HEIGHT_UNIT_IMPERIAL,
    WEIGHT_UNIT_ST, WEIGHT_UNIT_LB, WEIGHT_UNIT_KG, AGE_TAB
}
