/*
 * Picks the girls' or boys' table, where each row holds seven reference BMI values for one whole
 * year of age, and blends two neighbouring rows linearly by the month within the year. Row 0 is
 * age 5 and row 14 is age 19, so each table has 15 rows of seven values.
 */
package zenvetec.bmi.calculator.utils;

/**
 * BMI-for-age reference values for ages 5 to 19 (WHO 2007 growth reference): for each whole year
 * the -3, -2 and -1 SD, median, +1, +2 and +3 SD values; months between are interpolated.
 */
public final class BmiRangeTable {
    private static final int FIRST_YEAR = 5;

    private static final float[][] GIRLS = {
        { 11.8f, 12.7f, 13.9f, 15.2f, 16.9f, 18.9f, 21.3f },
        { 11.7f, 12.7f, 13.9f, 15.3f, 17.0f, 19.2f, 22.1f },
        { 11.8f, 12.7f, 13.9f, 15.4f, 17.3f, 19.8f, 23.3f },
        { 11.9f, 12.9f, 14.1f, 15.7f, 17.7f, 20.6f, 24.8f },
        { 12.1f, 13.1f, 14.4f, 16.1f, 18.3f, 21.5f, 26.5f },
        { 12.4f, 13.5f, 14.8f, 16.6f, 19.0f, 22.6f, 28.4f },
        { 12.7f, 13.9f, 15.3f, 17.2f, 19.9f, 23.7f, 30.2f },
        { 13.2f, 14.4f, 16.0f, 18.0f, 20.8f, 25.0f, 31.9f },
        { 13.6f, 14.9f, 16.6f, 18.8f, 21.8f, 26.2f, 33.4f },
        { 14.0f, 15.4f, 17.2f, 19.6f, 22.7f, 27.3f, 34.7f },
        { 14.4f, 15.9f, 17.8f, 20.2f, 23.5f, 28.2f, 35.5f },
        { 14.6f, 16.2f, 18.2f, 20.7f, 24.1f, 28.9f, 36.1f },
        { 14.7f, 16.4f, 18.3f, 21.0f, 24.5f, 29.3f, 36.3f },
        { 14.7f, 16.4f, 18.6f, 21.3f, 24.8f, 29.5f, 36.3f },
        { 14.7f, 16.5f, 18.7f, 21.4f, 25.0f, 29.7f, 36.2f },
    };

    private static final float[][] BOYS = {
        { 12.1f, 13.0f, 14.1f, 15.3f, 16.6f, 18.3f, 20.2f },
        { 12.1f, 13.0f, 14.1f, 15.3f, 16.8f, 18.5f, 20.7f },
        { 12.3f, 13.1f, 14.2f, 15.5f, 17.0f, 19.0f, 21.6f },
        { 12.4f, 13.3f, 14.4f, 15.7f, 17.4f, 19.7f, 22.8f },
        { 12.6f, 13.5f, 14.6f, 16.0f, 17.9f, 20.5f, 24.3f },
        { 12.8f, 13.7f, 14.9f, 16.4f, 18.5f, 21.4f, 26.1f },
        { 13.1f, 14.1f, 15.3f, 16.9f, 19.2f, 22.5f, 28.0f },
        { 13.4f, 14.5f, 15.8f, 17.5f, 19.9f, 23.6f, 30.0f },
        { 13.8f, 14.9f, 16.4f, 18.2f, 20.8f, 24.8f, 31.7f },
        { 14.3f, 15.5f, 17.0f, 19.0f, 21.8f, 25.9f, 33.1f },
        { 14.7f, 16.0f, 17.6f, 19.8f, 22.7f, 27.0f, 34.1f },
        { 15.1f, 16.5f, 18.2f, 20.5f, 23.5f, 27.9f, 34.8f },
        { 15.4f, 16.9f, 18.6f, 21.1f, 24.3f, 28.6f, 35.2f },
        { 15.7f, 17.3f, 19.1f, 21.7f, 24.9f, 29.2f, 35.4f },
        { 15.9f, 17.6f, 19.4f, 22.2f, 25.4f, 29.7f, 35.5f },
    };

    private BmiRangeTable() {
    }

    /**
     * Returns the scale start 10 followed by the seven reference values for the age in months
     * (clamped to 5..19 years) and gender (0 female, 1 male): entries 2 and 5 (-2 SD and +1 SD)
     * bound the healthy range.
     */
    public static float[] getThresholds(int ageInMonths, int gender) {
        // Any gender other than 1 selects the girls' table.
        final float[][] table = gender == 1 ? BOYS : GIRLS;
        // Counts the months since the fifth birthday and clamps them to 0..168 so lookups stay
        // inside the 15 rows. For example, 8 years 6 months is 102 months, which gives 42.
        final int months = Math.max(0, Math.min(ageInMonths - FIRST_YEAR * 12, (table.length - 1) * 12));
        final float[] lower = table[months / 12];
        // At the last row the upper row is that same row, so any age from 19 onward returns row 14
        // unchanged.
        final float[] upper = table[Math.min(months / 12 + 1, table.length - 1)];
        // Continuing the example, 42 months picks row 3 (age 8) as lower, row 4 (age 9) as upper,
        // and a fraction of 0.5.
        final float fraction = (months % 12) / 12f;

        final float[] thresholds = new float[lower.length + 1];
        thresholds[0] = 10;
        for (int i = 0; i < lower.length; i++) {
            // Continuing, the girls' -3 SD value is 11.9 + (12.1 - 11.9) * 0.5 = 12.0 and the
            // median is 15.7 + 0.4 * 0.5 = 15.9.
            thresholds[i + 1] = lower[i] + (upper[i] - lower[i]) * fraction;
        }
        return thresholds;
    }
}
