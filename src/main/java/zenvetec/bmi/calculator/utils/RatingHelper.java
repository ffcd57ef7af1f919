package zenvetec.bmi.calculator.utils;

import zenvetec.bmi.calculator.CalculatorSettings;

/**
 * Decides when leaving the calculator asks for a rating: never once rated, and at most
 * {@link #MAX_PROMPTS} times in all.
 */
public final class RatingHelper {
    static final int MAX_PROMPTS = 3;

    private static final RatingHelper INSTANCE = new RatingHelper();

    private RatingHelper() {
    }

    public static RatingHelper getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowRating(boolean isProVersion) {
        // Once markRatingShown has run three times, the count is 3 and this stays false.
        return !CalculatorSettings.isRated() && CalculatorSettings.getRatingShownCount() < MAX_PROMPTS;
    }
}
