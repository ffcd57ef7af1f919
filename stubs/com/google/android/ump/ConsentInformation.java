// Stand-in for the User Messaging Platform's ConsentInformation: the update answers from the
// request's debug geography (or a test's StandInConsent call) and from what the form recorded.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private int consentStatus = ConsentStatus.UNKNOWN;
    private boolean regulated;
    private boolean obtained;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        if (parameters == null) {
            failure.onConsentInfoUpdateFailure(new FormError("Missing request parameters"));
            return;
        }
        ConsentDebugSettings debug = parameters.getConsentDebugSettings();
        // Consent applies only by the test switch or a debug EEA geography, not by where the real
        // platform places the device.
        regulated = StandInConsent.required
                || (debug != null && debug.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
        if (!regulated || parameters.isTagForUnderAgeOfConsent()) {
            consentStatus = ConsentStatus.NOT_REQUIRED;
        } else {
            consentStatus = obtained ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
        }
        // Success is reported at once on the caller's thread, while the real platform answers
        // later, after asking its server.
        success.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (consentStatus == ConsentStatus.UNKNOWN) {
            return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
        return regulated ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    void onConsentObtained() {
        obtained = true;
        consentStatus = ConsentStatus.OBTAINED;
    }
}
