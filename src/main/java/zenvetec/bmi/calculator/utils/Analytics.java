package zenvetec.bmi.calculator.utils;

/**
 * Sends the calculator's events to the application's analytics logger.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void logEvent(AnalyticsEvent event) {
        // Logged by the enum constant's name, so renaming a constant renames the event.
        WeightApplication.getInstance().getAnalyticsLogger().logEvent(event.name());
    }
}
