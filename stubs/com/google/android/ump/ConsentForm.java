// Stand-in for the User Messaging Platform's ConsentForm: showing it stands for the user answering
// (every purpose agreed unless a test chose otherwise), which it records in the default shared
// preferences, then dismisses.
package com.google.android.ump;

import android.app.Activity;
import android.preference.PreferenceManager;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private final ConsentInformation information;
    private boolean shown;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        if (shown) {
            listener.onConsentFormDismissed(new FormError("The form was already shown"));
            return;
        }
        shown = true;
        StandInConsent.formsShown++;
        // Only this key is written here, where the real form writes the full IABTCF set.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_PurposeConsents", StandInConsent.purposeConsents).commit();
        information.onConsentObtained();
        listener.onConsentFormDismissed(null);
    }
}
