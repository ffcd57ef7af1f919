/*
 * Base for banner ad units that each wrap one Android view; the base shows, hides and detaches
 * that view and records a heartbeat time. It resolves which ad configuration produced the view by
 * searching the view tree against a static view-class map filled through registerAdViewMapping.
 * Adapter events reach listeners through AdUnitListenerForwarder, which passes only the first
 * received-ad or failure event per request. requestAd resets that gate and the heartbeat before
 * calling the subclass's internalRequestAd. destroy removes the listener, lets the subclass
 * destroy its view, then detaches the view from its parent.
 */
package com.zenrolio.foundation.android.advertising.provider;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.AdStatus;
import com.zenrolio.foundation.advertising.provider.BannerAdUnitListenerAdapterBase;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IBannerAdUnitListener;
import com.zenrolio.foundation.advertising.provider.internal.AdUnitListenerAdapterBase;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;
import timing.Clock;

public abstract class AdUnitBase implements IAdUnit {
    /**
     * Keyed by exact view class, so a lookup matches only that class and not its subclasses;
     * created on first use.
     */
    private static Map<Class<? extends View>, Class<? extends AdUnitConfiguration>> adViewMap;

    private final Logger log;

    private final View nativeAdView;

    private final AdUnitListenerForwarder adUnitListenerForwarder;

    /**
     * Zero means no heartbeat has been recorded yet; updateHeartbeat sets it to Clock.now().
     */
    private long lastHeartbeatTimeMillis;

    protected AdUnitBase(View adView,
            AdUnitListenerAdapterBase<IBannerAdUnitListener> bannerAdUnitListener,
            Logger log) {
        this.log = log;
        nativeAdView = adView;
        this.adUnitListenerForwarder = new AdUnitListenerForwarder(
                bannerAdUnitListener);
    }

    private static Map<Class<? extends View>, Class<? extends AdUnitConfiguration>> getAdViewMap() {
        if (adViewMap == null) {
            adViewMap = new HashMap<Class<? extends View>, Class<? extends AdUnitConfiguration>>();
        }
        return adViewMap;
    }

    private String getProviderName() {
        String name;
        Class<? extends AdUnitConfiguration> adUnitType = getMediatedAdType();
        if (adUnitType != null) {
            name = AdUnitConfiguration.getProviderName(adUnitType);
        } else {
            name = "Unknown";
        }
        return name;
    }

    /**
     * Returns the first match in child order, searching each child's whole subtree before moving
     * to the next sibling.
     */
    private static Class<? extends AdUnitConfiguration> recurseFindChildViewClass(
            ViewGroup parent,
            Map<Class<? extends View>, Class<? extends AdUnitConfiguration>> adViewMap) {
        Class<? extends AdUnitConfiguration> adUnitType = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            adUnitType = recurseFindViewClass(child, adViewMap);
            if (adUnitType != null) {
                break;
            }
        }
        return adUnitType;
    }

    /**
     * A view whose exact class is mapped ends the descent; otherwise its children are searched.
     */
    private static Class<? extends AdUnitConfiguration> recurseFindViewClass(
            View view,
            Map<Class<? extends View>, Class<? extends AdUnitConfiguration>> adViewMap) {
        Class<? extends AdUnitConfiguration> adUnitType;
        adUnitType = adViewMap.get(view.getClass());
        if (adUnitType == null && view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            adUnitType = recurseFindChildViewClass(parent, adViewMap);
        }
        return adUnitType;
    }

    /**
     * A later registration for the same view class replaces the earlier mapping.
     */
    public static void registerAdViewMapping(
            Class<? extends AdUnitConfiguration> adUnitType,
            Class<? extends View> adViewType) {
        getAdViewMap().put(adViewType, adUnitType);
    }

    @Override
    public void abortAdRequest() {
    }

    @Override
    public void addListener(IBannerAdUnitListener listener) {
        adUnitListenerForwarder.addListener(listener);
    }

    /**
     * Runs listener removal, then subclass teardown, then detaches the view; a null view or a
     * parent that is not a ViewGroup skips the detach.
     */
    @Override
    public final void destroy() {
        adUnitListenerForwarder.removeListener();
        destroyAdView();
        if (nativeAdView != null) {
            ViewParent parent = nativeAdView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(nativeAdView);
            }
        }
    }

    protected abstract void destroyAdView();

    /**
     * Searches only the children of the wrapped view and never the wrapped view itself, unlike the
     * overload that takes a view.
     */
    protected Class<? extends AdUnitConfiguration> findMediatedAdType() {
        if (nativeAdView instanceof ViewGroup) {
            return recurseFindChildViewClass((ViewGroup) nativeAdView,
                    getAdViewMap());
        }
        return null;
    }

    protected abstract Class<? extends AdUnitConfiguration> getConfigurationClassType();

    /**
     * Uses the mediated type when there is one, else the subclass's configuration class. The base
     * getMediatedAdType returns null, so only an override makes the first branch apply.
     */
    @Override
    public int getDisplayTimeSeconds() {
        Class<? extends AdUnitConfiguration> mediatedAdType = getMediatedAdType();
        return mediatedAdType != null ? AdUnitConfiguration
                .getProviderRequiredDisplayTimeSeconds(mediatedAdType)
                : AdUnitConfiguration
                        .getProviderRequiredDisplayTimeSeconds(getConfigurationClassType());
    }

    @Override
    public Class<? extends AdUnitConfiguration> getMediatedAdType() {
        return null;
    }

    @Override
    public int getTimeSinceLastHeartbeatMilliseconds() {
        // -1 means no heartbeat has been recorded yet, as in NullAdUnit.
        if (lastHeartbeatTimeMillis == 0) {
            return -1;
        }
        // Elapsed milliseconds since the last heartbeat. Example: a heartbeat at 10000 and a
        // current time of 12500 give 2500.
        return (int) (Clock.now() - lastHeartbeatTimeMillis);
    }

    @Override
    public Object getView() {
        return nativeAdView;
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE.
     */
    @Override
    public void hideAd(boolean immediate) {
        nativeAdView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return nativeAdView.getVisibility() == View.VISIBLE;
    }

    protected abstract void internalRequestAd();

    @Override
    public void pause() {
        log.debug("pause %s", getClass().getSimpleName());
    }

    /**
     * Final, so the gate reset and the heartbeat always happen before the subclass request.
     * Without resetCompleted, the forwarder would drop this request's result as already completed.
     */
    @Override
    public final void requestAd() {
        adUnitListenerForwarder.resetCompleted();
        updateHeartbeat();
        internalRequestAd();
    }

    @Override
    public void resume() {
        log.debug("resume %s", getClass().getSimpleName());
    }

    /**
     * prepareAdView walks the view tree as it is at show time, so web views added since the last
     * show are configured too.
     */
    @Override
    public void showAd() {
        AdHelper.prepareAdView(nativeAdView);
        nativeAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean showDuringStartup() {
        return false;
    }

    @Override
    public void simulateAdFailure(String message) {
        adUnitListenerForwarder.simulateAdFailure(message);
    }

    protected void updateHeartbeat() {
        lastHeartbeatTimeMillis = Clock.now();
    }

    protected Class<? extends AdUnitConfiguration> findMediatedAdType(View view) {
        if (view == null) {
            return null;
        }

        return recurseFindViewClass(view, getAdViewMap());
    }

    // Forwards listener events, passing on only the first
    // received-ad or failure event of each request
    private class AdUnitListenerForwarder
            extends
            BannerAdUnitListenerAdapterBase {

        /**
         * True after the first received-ad or failure event of the current request; requestAd
         * clears it through resetCompleted.
         */
        private boolean completed;

        public AdUnitListenerForwarder(
                AdUnitListenerAdapterBase<IBannerAdUnitListener> parent) {
            // The parent adapter holds this anonymous listener, which forwards into the
            // forwarder's own dispatch. Status, expand, collapse, click and leave-application
            // events always pass through; only received-ad and failure are gated.
            parent.addListener(new IBannerAdUnitListener() {
                @Override
                public void onUpdateMediatedProviderStatus(
                        Class<? extends AdUnitConfiguration> adType,
                        String status,
                        AdStatus adStatus) {
                    AdUnitListenerForwarder.this.onUpdateMediatedProviderStatus(
                            adType, status, adStatus);
                }

                @Override
                public void onReceivedAd() {
                    if (!completed) {
                        AdUnitListenerForwarder.this.onReceivedAd();
                        completed = true;
                    } else {
                        log
                                .info("Ignoring onReceivedAd for '" + getProviderName() + "' because it is already completed.");
                    }
                }

                @Override
                public void onLeaveApplication() {
                    AdUnitListenerForwarder.this.onLeaveApplication();
                }

                @Override
                public void onAdFailure(String information) {
                    if (!completed) {
                        AdUnitListenerForwarder.this.onAdFailure(information);
                        completed = true;
                    } else {
                        log
                                .info("Ignoring onAdFailure for '" + getProviderName() + "' because it is already completed.");
                    }

                }

                @Override
                public void onAdExpanded(String information) {
                    AdUnitListenerForwarder.this.onAdExpanded(information);

                }

                @Override
                public void onAdCollapsed() {
                    AdUnitListenerForwarder.this.onAdCollapsed();

                }

                @Override
                public void onAdClicked() {
                    AdUnitListenerForwarder.this.onAdClicked();
                }
            });
        }

        public void resetCompleted() {
            completed = false;
        }
    }

}
