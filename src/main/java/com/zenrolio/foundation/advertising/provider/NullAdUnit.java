/*
 * Ad unit that serves nothing. requestAd reports success at once through the inherited
 * onReceivedAd. The unit has no view, is never visible, has no mediated type, and its remaining
 * lifecycle methods do nothing.
 */
package com.zenrolio.foundation.advertising.provider;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;

public class NullAdUnit extends BannerAdUnitListenerAdapterBase implements IAdUnit {

    @Override
    public void requestAd() {
        // Reports a received ad synchronously, inside requestAd, so listeners are told of success
        // before the call returns.
        onReceivedAd();
    }

    @Override
    public void abortAdRequest() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public int getDisplayTimeSeconds() {
        return 0;
    }

    @Override
    public Class<? extends AdUnitConfiguration> getMediatedAdType() {
        return null;
    }

    public String getSearchModifier() {
        return null;
    }

    @Override
    public int getTimeSinceLastHeartbeatMilliseconds() {
        // -1 is returned here because no heartbeat is ever recorded.
        return -1;
    }

    @Override
    public Object getView() {
        return null;
    }

    @Override
    public void hideAd(boolean notifyListener) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public boolean shouldFailNonPersonalizedAds() {
        // True, while every other query answers null, zero, -1 or false.
        return true;
    }

    @Override
    public void showAd() {

    }

    @Override
    public boolean showDuringStartup() {
        return false;
    }
}
