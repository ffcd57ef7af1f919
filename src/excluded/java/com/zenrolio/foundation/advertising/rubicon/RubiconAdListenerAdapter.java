/*
 * Turns Rubicon SDK view callbacks into the generic events of AdUnitListenerAdapterBase. The
 * constructor attaches the adapter to the wrapper's view. One flag ensures that only the first
 * outcome, received or failed, is reported; every later success or failure is dropped.
 */
package com.zenrolio.foundation.advertising.rubicon;

import com.zenrolio.foundation.advertising.provider.AdUnitListenerAdapterBase;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMAdViewListener;

public class RubiconAdListenerAdapter extends AdUnitListenerAdapterBase
        implements RFMAdViewListener {

    /**
     * Set by whichever outcome arrives first, whether from the SDK or through
     * RubiconAdWrapper.signalAdReceived. It is never reset, so each adapter reports at most one
     * outcome.
     */
    private boolean adReceivedSignaled;

    public RubiconAdListenerAdapter(RubiconAdWrapper adUnit) {
        adUnit.setViewListener(this);
    }

    @Override
    public void onAdRequested(RFMAdView rfmAdView,
            String reason,
            boolean successful) {
    }

    @Override
    public void onAdReceived(RFMAdView rfmAdView) {
        signalAdReceived();
    }

    @Override
    public void onAdFailed(RFMAdView rfmAdView) {
        if (!adReceivedSignaled) {
            adReceivedSignaled = true;
            onFailedToReceiveAd("No ad received.");
        }
    }

    @Override
    public void onAdStateChangeEvent(RFMAdView rfmAdView,
            RFMAdViewEvent rfmAdViewEvent) {
        // Only FULL_SCREEN_AD_WILL_DISPLAY is forwarded, and it is reported as a click; every
        // other state change is ignored.
        if (rfmAdViewEvent ==
                RFMAdViewListener.RFMAdViewEvent.FULL_SCREEN_AD_WILL_DISPLAY) {
            onAdClicked();
        }

    }

    @Override
    public void onAdResized(RFMAdView rfmAdView,
            int adViewWidthInPixels,
            int adViewHeightInPixels) {
    }

    @Override
    public void didDisplayAd(RFMAdView rfmAdView) {
        // Display also counts as receipt, so whichever of onAdReceived or didDisplayAd comes first
        // signals success.
        signalAdReceived();
    }

    @Override
    public void didFailedToDisplayAd(RFMAdView rfmAdView,
            String errorMessage) {
        if (!adReceivedSignaled) {
            adReceivedSignaled = true;
            onFailedToReceiveAd("Failed to display ad. " + errorMessage);
        }
    }

    private void signalAdReceived() {
        if (!adReceivedSignaled) {
            adReceivedSignaled = true;
            onReceivedAd();
        }
    }
}
