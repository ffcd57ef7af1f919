// Stand-in for Google's User Messaging Platform (no consent server here). Consent is required
// only where the request's debug settings place the device in the EEA, or after a test's own
// StandInConsent.requireConsent(true). The form, once shown, records the user's agreement in the
// default shared preferences (IABTCF_PurposeConsents) as the real one does.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    /**
     * Answers before returning, where UMP loads the form over the network and answers later.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        ConsentInformation information = getConsentInformation(context);
        if (information.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN) {
            failure.onConsentFormLoadFailure(new FormError("Consent information was not requested"));
        } else {
            success.onConsentFormLoadSuccess(new ConsentForm(information));
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (information.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError("Privacy options are not required"));
        } else {
            new ConsentForm(information).show(activity, listener);
        }
    }

    static synchronized void reset() {
        consentInformation = null;
    }
}
