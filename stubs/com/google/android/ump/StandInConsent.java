// Test control of the User Messaging Platform stand-in: only a test's own call makes consent
// required or sets the purposes the user agrees to, and reset() forgets what the user answered.
package com.google.android.ump;

public final class StandInConsent {
    static boolean required;
    static int formsShown;
    static String purposeConsents = "1111111111";

    private StandInConsent() {
    }

    public static void requireConsent(boolean consentRequired) {
        required = consentRequired;
    }

    /** The purpose flags, one per purpose, that the next form records as the user's answer. */
    public static void answer(String consents) {
        purposeConsents = consents;
    }

    public static int getFormsShown() {
        return formsShown;
    }

    public static void reset() {
        required = false;
        formsShown = 0;
        purposeConsents = "1111111111";
        UserMessagingPlatform.reset();
    }
}
