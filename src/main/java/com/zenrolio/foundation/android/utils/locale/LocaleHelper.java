package com.zenrolio.foundation.android.utils.locale;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The device locale, its region and numbers written for it.
 */
public final class LocaleHelper {
    private static final LocaleHelper INSTANCE = new LocaleHelper();

    private LocaleHelper() {
    }

    public static LocaleHelper getInstance() {
        return INSTANCE;
    }

    public Locale getLocale() {
        // Read on every call, so a change of the default locale shows up at once.
        return Locale.getDefault();
    }

    /**
     * The country code of the locale, such as "US".
     */
    public String getRegion() {
        return getLocale().getCountry();
    }

    /**
     * Writes a number given in Java's form ("70.5") with the locale's decimal separator.
     */
    public String formatNumber(String number) {
        // With a German locale "70.5" becomes "70,5"; every dot is replaced, so the input must
        // hold no grouping dots.
        return number.replace('.', DecimalFormatSymbols.getInstance(getLocale()).getDecimalSeparator());
    }
}
