/*
 * Ties AdMob ad requests to mediated ad helpers. The constructor gets a fresh mediation key and
 * registers a helper factory under it with AdMobAdMediator. getAdRequest then builds a request
 * that carries that key as a keyword. Each helper from the factory shares this object's execution
 * context, bid coordinator and paused flag, and it sends status updates back through
 * setCurrentStatus. The request list is created only in getAdRequest, so getAdRequest has to run
 * before any helper is made.
 */
package com.zenrolio.foundation.advertising.admob;

import com.zenrolio.foundation.advertising.IAdExecutionContext;
import com.zenrolio.foundation.advertising.admob.mediation.IMediatedAdHelper;
import com.zenrolio.foundation.advertising.admob.mediation.IMediatedAdHelperFactory;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.AdStatus;
import com.zenrolio.foundation.advertising.mediation.IAdProviderStatusListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import com.zenrolio.foundation.advertising.mediation.MediatedAdRequest;

public abstract class AdmobMediationHelper<TBidCoordinator> {
    private final IAdExecutionContext adExecutionContext;
    private final TBidCoordinator bidCoordinator;
    private AdRequest cachedAdRequest;
    private final String mediationKey;
    private final IMediatedAdHelperFactory mediatedAdHelperFactory;
    private boolean paused;
    /**
     * Each getAdRequest call replaces this list. Helpers keep the list that existed when they were
     * created.
     */
    private LinkedList<WeakReference<MediatedAdRequest>> weakAdRequestList;

    protected abstract AdSize getMediatedAdSize();

    protected abstract void setCurrentStatus(Class<? extends AdUnitConfiguration> adType, String adProviderName, AdStatus status);

    /**
     * One object serves as both the helper and its status listener. It reads the outer paused flag
     * live on each call, so pause and resume take effect for helpers that already exist.
     */
    private class MediatedAdHelperListener implements IMediatedAdHelper<TBidCoordinator>, IAdProviderStatusListener {
        private final Class<? extends AdUnitConfiguration> mediatedAdType;
        private final String label;
        /**
         * This is captured at creation, so later getAdRequest calls that replace the outer list do
         * not affect this helper.
         */
        private final LinkedList<WeakReference<MediatedAdRequest>> weakAdRequestList;

        public MediatedAdHelperListener(Class<? extends AdUnitConfiguration> adClass, String label, LinkedList<WeakReference<MediatedAdRequest>> weakAdRequestList) {
            this.mediatedAdType = adClass;
            this.label = label;
            this.weakAdRequestList = weakAdRequestList;
        }

        @Override
        public TBidCoordinator getBidCoordinator() {
            return AdmobMediationHelper.this.bidCoordinator;
        }

        @Override
        public IAdExecutionContext getExecutionContext() {
            return AdmobMediationHelper.this.adExecutionContext;
        }

        @Override
        public AdSize getMediatedAdSize() {
            return AdmobMediationHelper.this.getMediatedAdSize();
        }

        @Override
        public boolean isPaused() {
            return AdmobMediationHelper.this.paused;
        }

        @Override
        public void registerAdRequest(MediatedAdRequest adRequest) {
            // The reference is weak, so registering a request does not keep it alive.
            this.weakAdRequestList.add(new WeakReference<>(adRequest));
        }

        @Override
        public IAdProviderStatusListener getAdProviderStatusListener() {
            return this;
        }

        /**
         * This returns the first completed request in registration order, or null if none is
         * completed. Collected entries are pruned while scanning, but only up to the first
         * completed request.
         */
        @Override
        public MediatedAdRequest findCompletedRequest() {
            Iterator<WeakReference<MediatedAdRequest>> it = this.weakAdRequestList.iterator();
            while (it.hasNext()) {
                MediatedAdRequest adRequest = it.next().get();
                if (adRequest == null) {
                    // The request has been garbage collected; drop its reference.
                    it.remove();
                } else if (adRequest.isCompleted()) {
                    return adRequest;
                }
            }
            return null;
        }

        @Override
        public void onStatusUpdate(AdStatus status) {
            // Each status is tagged with the ad type and label given when this helper was created.
            AdmobMediationHelper.this.setCurrentStatus(this.mediatedAdType, this.label, status);
        }
    }

    private IMediatedAdHelper<TBidCoordinator> createMediatedAdHelper(Class<? extends AdUnitConfiguration> adType, String label) {
        return new MediatedAdHelperListener(adType, label, this.weakAdRequestList);
    }

    /**
     * Every instance registers under its own new key, so several helpers can coexist without
     * sharing factories.
     */
    protected AdmobMediationHelper(IAdExecutionContext adExecutionContext, TBidCoordinator bidCoordinator) {
        this.adExecutionContext = adExecutionContext;
        this.bidCoordinator = bidCoordinator;
        this.mediationKey = AdMobAdMediator.createMediationKey();
        this.mediatedAdHelperFactory = (adType, label) -> createMediatedAdHelper(adType, label);
        AdMobAdMediator.registerMediatedAdHelperFactory(this.mediationKey, this.mediatedAdHelperFactory);
    }

    /**
     * The AdRequest is built once and reused, but the request list is reset on every call.
     */
    public AdRequest getAdRequest() {
        if (this.cachedAdRequest == null) {
            // The mediation key is passed as a keyword so the registered helper factory can be found.
            AdRequest.Builder adRequestBuilder = AdMobAdWrapper.createAdRequestBuilder();
            adRequestBuilder.addKeyword(this.mediationKey);
            this.cachedAdRequest = adRequestBuilder.build();
        }
        // After this, new helpers start with an empty list and no longer see requests registered
        // through helpers from earlier calls.
        this.weakAdRequestList = new LinkedList<>();
        return this.cachedAdRequest;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }
}
