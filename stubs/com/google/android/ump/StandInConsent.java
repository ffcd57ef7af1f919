// Test control of the User Messaging Platform stand-in: only a test's own call makes consent
// required, and reset() forgets what the user answered.
package com.google.android.ump;

public final class StandInConsent {
    static boolean required;
    static int formsShown;

    private StandInConsent() {
    }

    public static void requireConsent(boolean consentRequired) {
        required = consentRequired;
    }

    public static int getFormsShown() {
        return formsShown;
    }

    public static void reset() {
        required = false;
        formsShown = 0;
        UserMessagingPlatform.reset();
    }
}
