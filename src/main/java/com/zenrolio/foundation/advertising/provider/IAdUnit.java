package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;

/**
 * One network's banner: requested, shown in its view, paused and resumed with the screen.
 */
public interface IAdUnit {
    void abortAdRequest();

    void addListener(IBannerAdUnitListener listener);

    void destroy();

    /**
     * Display time is in seconds, but heartbeat age below is in milliseconds; convert before
     * comparing them.
     */
    int getDisplayTimeSeconds();

    Class<? extends AdUnitConfiguration> getMediatedAdType();

    int getTimeSinceLastHeartbeatMilliseconds();

    Object getView();

    void hideAd(boolean immediate);

    boolean isVisible();

    void pause();

    void requestAd();

    void resume();

    void showAd();

    boolean showDuringStartup();

    void simulateAdFailure(String message);
}
