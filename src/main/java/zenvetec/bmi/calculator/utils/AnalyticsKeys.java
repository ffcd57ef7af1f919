package zenvetec.bmi.calculator.utils;

/**
 * Names the analytics properties the loggers file their events under.
 */
public final class AnalyticsKeys {
    private AnalyticsKeys() {
    }

    /**
     * Fixed strings, the same value on every call.
     */
    public static String getApiKey() {
        return "bmi-calculator";
    }

    public static String getTrackingId() {
        return "bmi-calculator-tracking";
    }

    public static String getTrackingKey() {
        return "bmi-calculator-key";
    }
}
