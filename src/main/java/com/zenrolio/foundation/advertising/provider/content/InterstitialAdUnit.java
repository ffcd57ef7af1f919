/*
 * Interstitial unit that adds a display timeout and drops duplicate or out-of-order callbacks.
 * showAd schedules a UI-thread action that reports DISPLAY_TIMEOUT if the ad has not displayed
 * within five seconds, and a display or failure cancels that action. After a timeout, a late
 * display is dropped; after any failure, a dismiss is not forwarded; and only the first dismiss is
 * forwarded. loadAd clears these flags for the next cycle.
 */
package com.zenrolio.foundation.advertising.provider.content;

import com.zenrolio.foundation.advertising.IAdExecutionContext;

import callbacks.ActionCallback;

import logging.Logger;
import logging.LoggerFactory;

public abstract class InterstitialAdUnit extends ContentAdUnit {
    private static final int DISPLAY_TIMEOUT_MILLIS = 5000;
    private final Logger log = LoggerFactory.getLogger("InterstitialAdUnit");
    /**
     * Created once so that the same instance can be cancelled later. It checks displayed when it
     * fires, so it does nothing if the ad has already displayed.
     */
    private final ActionCallback displayTimeoutAction;

    private boolean onDismissHandled;
    private boolean onErrorHandled;
    private boolean timeoutError;
    private boolean displayed;

    protected final IAdExecutionContext adExecutionContext;

    protected InterstitialAdUnit(Logger log, IAdExecutionContext adExecutionContext) {
        super(log);
        this.adExecutionContext = adExecutionContext;

        displayTimeoutAction = new ActionCallback() {
            @Override
            public void Invoke() {
                if (!displayed) {
                    notifyFailed(AdError.DISPLAY_TIMEOUT);
                }
            }
        };
    }

    /**
     * Resets the per-load flags, so a display timeout of an earlier show blocks nothing after it.
     */
    @Override
    public void loadAd() {
        onDismissHandled = false;
        onErrorHandled = false;
        timeoutError = false;
        super.loadAd();
    }

    @Override
    public void notifyDismissed() {
        if (onDismissHandled) {
            log.d("onDismiss called more than once for " + getName());
        } else {
            onDismissHandled = true;
            if (onErrorHandled) {
                log.d("onDismiss called after onError for " + getName());
            } else {
                super.notifyDismissed();
            }
        }
    }

    @Override
    public void notifyDisplayed() {
        if (timeoutError) {
            log.d("onDisplay is called after \"Display timeout\" error for " + getName());
        } else {
            // Set before cancelling, so a timeout that still runs sees the ad as displayed.
            displayed = true;
            adExecutionContext.cancelAction(displayTimeoutAction);
            super.notifyDisplayed();
        }
    }

    @Override
    public void notifyFailed(AdError error) {
        // Marks the cycle as failed so that a later dismiss is dropped; a DISPLAY_TIMEOUT also
        // blocks a later display.
        onErrorHandled = true;
        if (error == AdError.DISPLAY_TIMEOUT) {
            timeoutError = true;
        }
        // A show that failed needs no display timeout.
        adExecutionContext.cancelAction(displayTimeoutAction);
        super.notifyFailed(error);
    }

    @Override
    public void showAd() {
        // Reset per show rather than in loadAd, so a second show of the same loaded ad is timed
        // afresh.
        displayed = false;
        super.showAd();
        // Scheduled after super.showAd. If a display is reported synchronously, there is nothing
        // to cancel yet, so the timeout still fires but finds displayed true and does nothing.
        adExecutionContext.scheduleOnUiThread(displayTimeoutAction, DISPLAY_TIMEOUT_MILLIS);
    }
}
