/*
 * Static helper answering whether ads are disabled; it returns false for every configuration.
 */
package app.ads;

import com.zenrolio.foundation.advertising.settings.IAdConfiguration;

public final class AdsConfigChecker {
    public static boolean isAdsDisabled(IAdConfiguration adConfiguration) {
        return false;
    }
}
