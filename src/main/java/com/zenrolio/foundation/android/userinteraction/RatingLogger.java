package com.zenrolio.foundation.android.userinteraction;

import com.zenrolio.foundation.android.AndroidApplication;

/**
 * Records the popup's outcome: 1 rated, 2 feedback, 3 declined after yes, 4 declined after no.
 */
final class RatingLogger {
    private RatingLogger() {
    }

    static void logResult(int result) {
        // Any int is logged as given, so 3 becomes the event "RatingResult3". Nothing checks the
        // range.
        AndroidApplication.getInstance().getAnalyticsLogger().logEvent("RatingResult" + result);
    }
}
