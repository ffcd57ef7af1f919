/*
 * Hears what becomes of one requested show, with the ad's info and, on error, a reason.
 */
package com.zenrolio.foundation.advertising.provider.content;

public interface OnAdShowListener {
    void onDisplay(AdInfo adInfo);

    void onDismiss(AdInfo adInfo);

    void onError(String reason, AdInfo adInfo);
}
