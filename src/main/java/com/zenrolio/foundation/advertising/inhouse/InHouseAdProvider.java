package com.zenrolio.foundation.advertising.inhouse;

import com.zenrolio.foundation.android.AndroidApplication;

import java.util.Arrays;

import zenvetec.bmi.calculator.R;

/**
 * The in-house provider's rules: an app may exclude other apps from its cross-promotion by listing
 * their ids in its in_house_excluded_apps resource.
 */
final class InHouseAdProvider {
    private InHouseAdProvider() {
    }

    static boolean isAppExcluded(InHouseApp inHouseApp) {
        // The resource is read again on every call. An app matches by its crossPromotionApp value.
        return Arrays.asList(AndroidApplication.getInstance().getResources().getStringArray(R.array.in_house_excluded_apps))
                .contains(inHouseApp.crossPromotionApp.value);
    }
}
