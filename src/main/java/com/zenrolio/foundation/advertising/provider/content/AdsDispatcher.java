package com.zenrolio.foundation.advertising.provider.content;

import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;

import callbacks.ActionCallback;
import logging.Logger;
import scheduling.AdActionScheduler;
import timing.Clock;

/**
 * Keeps one content ad loaded ahead: it loads a unit from the factory when started and again after
 * the shown one closes, shows it on request and follows the app's pause and resume. A load asked
 * for while paused runs on resume. When a load fails, the factory's static default unit, if any,
 * takes its place; after the default ad is shown it stays for the next show unless
 * forceReloadOnDefaultAd asks for a fresh load.
 */
public abstract class AdsDispatcher<TAdUnit extends ContentAdUnit, TFactory extends ContentAdUnitFactory<TAdUnit>> {
    protected final TFactory adUnitFactory;
    protected final AdActionScheduler adActionScheduler;
    protected final IAdDiagnostics diagnostics;
    protected final boolean forceReloadOnDefaultAd;
    protected final Logger usageLogger;

    /** The unit loading or loaded, waiting to be shown. */
    protected TAdUnit adUnit;
    /** The unit on screen, until it is dismissed or fails. */
    protected ContentAdUnit currentAdUnit;

    /**
     * One listener serves every unit this dispatcher creates. The unchecked casts hold because the
     * only units given it come from the TFactory.
     */
    private final AdUnitListener unitListener = new AdUnitListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onLoad(ContentAdUnit unit) {
            AdsDispatcher.this.onLoad((TAdUnit) unit);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onDisplay(ContentAdUnit unit) {
            AdsDispatcher.this.onDisplay((TAdUnit) unit);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onDismiss(ContentAdUnit unit) {
            AdsDispatcher.this.onDismiss((TAdUnit) unit);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onError(ContentAdUnit unit, AdError error) {
            AdsDispatcher.this.onError((TAdUnit) unit, error);
        }

        @Override
        public void onUserEarnedReward(ContentAdUnit unit) {
        }
    };

    private OnAdShowListener showListener;
    private ActionCallback adLoadedListener;
    /**
     * Starts paused, so a load asked for before start() or resume() is only noted in loadPending.
     */
    private boolean paused = true;
    private boolean loadPending;

    protected AdsDispatcher(TFactory adUnitFactory, AdActionScheduler adActionScheduler, IAdDiagnostics diagnostics,
            boolean forceReloadOnDefaultAd, Logger log) {
        this.adUnitFactory = adUnitFactory;
        this.adActionScheduler = adActionScheduler;
        this.diagnostics = diagnostics;
        this.forceReloadOnDefaultAd = forceReloadOnDefaultAd;
        this.usageLogger = log;
    }

    protected abstract IAdDiagnostics.AdType getAdType();

    protected AdInfo createAdInfoFromAdUnit(TAdUnit adUnit) {
        return new AdInfo(adUnit);
    }

    public void setAdLoadedListener(ActionCallback listener) {
        adLoadedListener = listener;
    }

    /**
     * Clears paused before loading, so the first load runs at once instead of being deferred.
     */
    public void start() {
        paused = false;
        loadAd();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    /**
     * Runs the single load deferred while paused, if any; otherwise it loads nothing.
     */
    public void resume() {
        paused = false;
        if (loadPending) {
            loadAd();
        }
    }

    protected void loadAd() {
        // Only one deferred load is remembered; asking again while paused changes nothing.
        if (paused) {
            loadPending = true;
            return;
        }
        loadPending = false;
        diagnostics.beginPreparingAd(getAdType());
        adUnit = adUnitFactory.create();
        adUnit.setAdUnitListener(unitListener);
        adUnit.loadAd();
    }

    /**
     * Shows the loaded ad; with none loaded the listener hears an error at once.
     */
    public void showAd(OnAdShowListener listener) {
        // A null adUnit reaches createAdInfoFromAdUnit here, so overrides must accept null.
        if (adUnit == null || !adUnit.isAdLoaded()) {
            usageLogger.d("No ad loaded to show");
            listener.onError("Ad is not loaded yet", createAdInfoFromAdUnit(adUnit));
            return;
        }
        showListener = listener;
        // Moving the unit to currentAdUnit before showAd lets onError tell a failed show from a
        // failed load.
        currentAdUnit = adUnit;
        adUnit = null;
        currentAdUnit.showAd();
    }

    public void onLoad(TAdUnit sender) {
        // Stamps the load time first; the loaded listener is optional and may be null.
        sender.setAdLoadedTime(Clock.now());
        if (adLoadedListener != null) {
            adLoadedListener.Invoke();
        }
    }

    /**
     * showListener is not cleared here; it stays for the dismiss or error that follows.
     */
    public void onDisplay(TAdUnit sender) {
        diagnostics.setCurrentlyDisplayingAd(getAdType(), sender.getName(), sender.getMediatedAdName());
        if (showListener != null) {
            showListener.onDisplay(createAdInfoFromAdUnit(sender));
        }
    }

    public void onDismiss(TAdUnit sender) {
        currentAdUnit = null;
        // The show listener is told once and then cleared, so a late second callback from the unit
        // reaches no one.
        if (showListener != null) {
            showListener.onDismiss(createAdInfoFromAdUnit(sender));
            showListener = null;
        }
        closed(sender);
    }

    public void onError(TAdUnit sender, AdError error) {
        // A failure of the unit on screen ends the show like a dismissal, without falling back to
        // the default unit.
        if (sender == currentAdUnit) {
            currentAdUnit = null;
            if (showListener != null) {
                showListener.onError(error.getMessage(), createAdInfoFromAdUnit(sender));
                showListener = null;
            }
            closed(sender);
            return;
        }
        diagnostics.setAdProviderFailedStatus(getAdType(), sender.getName(), error.getMessage());
        // Only a failed load of the current, non-static unit falls back. A static unit that fails
        // is not retried, and units replaced earlier only reach diagnostics.
        if (sender == adUnit && !sender.isStatic()) {
            adUnit = adUnitFactory.createStatic();
            // createStatic may return null, leaving adUnit null so showAd reports nothing loaded.
            if (adUnit != null) {
                adUnit.setAdUnitListener(unitListener);
                adUnit.loadAd();
            }
        }
    }

    /**
     * A shown default ad stays for the next show unless forceReloadOnDefaultAd; any other shown
     * unit is destroyed and the next load is posted, so it starts after the unit's callback.
     */
    private void closed(TAdUnit sender) {
        if (sender.isStatic() && !forceReloadOnDefaultAd) {
            adUnit = sender;
            return;
        }
        sender.destroyAd();
        adActionScheduler.post(this::loadAd);
    }
}
