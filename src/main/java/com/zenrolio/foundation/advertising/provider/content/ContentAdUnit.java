/*
 * Base class for a single content ad. It wraps the subclass load and show steps with logging,
 * reports unit events to an AdUnitListener, and forwards show and status events to optional
 * listeners. It also tracks active, expiry and heartbeat state. loadAd and showAd delegate to
 * internalLoadAd and internalShowAd; showAd marks the unit active, and an onDismiss or onError
 * callback clears it. Subclasses call the notify methods to report load, display, dismiss, failure
 * and reward, and each is skipped when no AdUnitListener is set.
 */
package com.zenrolio.foundation.advertising.provider.content;

import com.zenrolio.foundation.advertising.mediation.AdStatus;
import com.zenrolio.foundation.advertising.provider.AdStatusListener;

import timing.Clock;

import logging.Logger;

public abstract class ContentAdUnit implements IContentAdUnit, OnAdShowListener, AdStatusListener {
    private final Logger log;

    protected AdUnitListener adUnitListener;
    /**
     * 0 means no load time was recorded, which turns off age-based expiry.
     */
    private long adLoadedTime;
    private OnAdShowListener adShowListener;
    private AdStatusListener adStatusListener;
    /**
     * 0 means updateHeartbeat() has never run.
     */
    private long lastHeartbeatTimeMillis;
    private boolean active;
    private boolean expired;

    protected ContentAdUnit(Logger log) {
        this.log = log;
    }

    @Override
    public abstract void destroyAd();

    /**
     * Returns false when the period is zero or negative or no load time was set; otherwise the
     * whole seconds since load, truncated, must exceed the period. With a 30 second period, an ad
     * loaded 30999 ms ago gives 30 and is not expired, while one loaded 31000 ms ago gives 31 and
     * is.
     */
    public boolean isExpired(int autoRefreshPeriod) {
        if (autoRefreshPeriod <= 0 || adLoadedTime <= 0) {
            return false;
        }

        long timeOnScreenSeconds = (Clock.now() - adLoadedTime) / 1000;
        return timeOnScreenSeconds > autoRefreshPeriod;
    }

    /**
     * Sets only the flag read by isExpired(); the age check in isExpired(int) does not look at it.
     */
    public void expire() {
        expired = true;
    }

    public abstract String getName();

    public boolean isStatic() {
        return false;
    }

    public String getMediatedAdName() {
        return getName();
    }

    /**
     * If updateHeartbeat() has never run, this is -1, as in NullAdUnit.
     */
    public int getTimeSinceLastHeartbeatMilliseconds() {
        if (lastHeartbeatTimeMillis == 0) {
            return -1;
        }
        return (int) (Clock.now() - lastHeartbeatTimeMillis);
    }

    public boolean isActive() {
        return active;
    }

    public boolean isExpired() {
        return expired;
    }

    @Override
    public abstract boolean isAdLoaded();


    @Override
    public void loadAd() {
        log.i("Starting ad request");
        internalLoadAd();
    }

    @Override
    public void notifyDismissed() {
        log.i("Ad dismissed " + getName());
        if (adUnitListener != null) {
            adUnitListener.onDismiss(this);
        }
    }

    @Override
    public void notifyDisplayed() {
        log.i("Displaying ad for " + getName());
        if (adUnitListener != null) {
            adUnitListener.onDisplay(this);
        }
    }

    @Override
    public void notifyFailed(AdError error) {
        log.i("Error in " + getName() + ". " + error.getMessage());
        if (adUnitListener != null) {
            adUnitListener.onError(this, error);
        }
    }

    @Override
    public void notifyLoaded() {
        log.i("Ad loaded " + getName());
        if (adUnitListener != null) {
            adUnitListener.onLoad(this);
        }
    }

    public void notifyUserEarnedReward() {
        log.i("Reward for " + getName());
        if (adUnitListener != null) {
            adUnitListener.onUserEarnedReward(this);
        }
    }

    /**
     * Forwards to the show listener before clearing active, so isActive() is still true while that
     * listener runs.
     */
    @Override
    public void onDismiss(AdInfo adInfo) {
        if (adShowListener != null) {
            adShowListener.onDismiss(adInfo);
        }

        active = false;
    }

    @Override
    public void onDisplay(AdInfo adInfo) {
        if (adShowListener != null) {
            adShowListener.onDisplay(adInfo);
        }
    }

    /**
     * Clears active as onDismiss does, so a failed show also ends the active state.
     */
    @Override
    public void onError(String reason, AdInfo adInfo) {
        if (adShowListener != null) {
            adShowListener.onError(reason, adInfo);
        }

        active = false;
    }

    @Override
    public void onStatusUpdate(String key, AdStatus adStatus) {
        if (adStatusListener != null) {
            adStatusListener.onStatusUpdate(key, adStatus);
        }
    }

    public void setAdLoadedTime(long adLoadedTime) {
        this.adLoadedTime = adLoadedTime;
    }

    public void setAdShowListener(OnAdShowListener listener) {
        adShowListener = listener;
    }

    public void setAdStatusListener(AdStatusListener adStatusListener) {
        this.adStatusListener = adStatusListener;
    }

    public void setAdUnitListener(AdUnitListener adUnitListener) {
        this.adUnitListener = adUnitListener;
    }

    /**
     * active is set before internalShowAd, so an onDismiss or onError that the subclass reports
     * synchronously can still clear it.
     */
    @Override
    public void showAd() {
        active = true;
        internalShowAd();
    }

    protected abstract void internalLoadAd();

    protected abstract void internalShowAd();

    /**
     * Subclasses call this to record liveness; after the first call the heartbeat getter stops
     * returning -1.
     */
    protected void updateHeartbeat() {
        lastHeartbeatTimeMillis = Clock.now();
    }
}
