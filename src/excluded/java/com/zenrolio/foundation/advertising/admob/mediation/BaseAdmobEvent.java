/*
 * Loads one mediated AdMob custom-event ad through a shared cache-aware request pipeline and
 * leaves building and caching of each ad format to subclasses. A subclass first calls
 * initializeRequest, which gets the mediated helper and its factory from the request keywords and
 * refuses the request when the helper is missing or paused. Only after it returns true may
 * requestAdHelper, getBidCoordinator or getExecutionContext be used. requestAdHelper parses the
 * request key as JSON server data and passes AdHelper.loadAdRequest a template whose callbacks
 * lead back into the abstract methods. The template's attachAdRequest stores the resulting request
 * in currentAdRequest, which destroy cancels and clears.
 */
package com.zenrolio.foundation.advertising.admob.mediation;

import android.content.Context;

import com.zenrolio.foundation.advertising.IAdExecutionContext;
import com.zenrolio.foundation.advertising.admob.AdMobAdMediator;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.AdStatus;
import com.zenrolio.foundation.advertising.mediation.IAdProviderStatusListener;
import com.zenrolio.foundation.advertising.provider.internal.IAdUnitListener;
import com.zenrolio.foundation.android.advertising.provider.AdHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import cache.AdRequestCache;

import util.StringUtils;

import request.CacheableAdRequest;
import request.CachedAdRequest;
import request.AdRequest2;
import request.CachedAdRequestListener;

import logging.Logger;

import function.ActionCallback;

/**
 * Base class for these AdMob Custom Event types.
 *
 * @param <TCacheableAdRequest> - Type of object that stores the information to create the actual ad view that might
 *     be cached
 * @param <TCachedAdRequestListener> - Type of the generic handler for ad status updates that is cached along with the
 *     ad request
 * @param <TAdUnitListener> - Type of the listener used by the AdUnits
 */
public abstract class BaseAdmobEvent<TCacheableAdRequest extends CacheableAdRequest<TCachedAdRequestListener, TAdUnitListener>, TCachedAdRequest extends CachedAdRequest<TCachedAdRequestListener>, TCachedAdRequestListener extends CachedAdRequestListener, TAdUnitListener extends IAdUnitListener, TBidCoordinator> {
    /**
     * Set from the mediated helper in requestAdHelper; until then it is null and setCurrentStatus
     * only logs.
     */
    protected IAdProviderStatusListener adProviderStatusListener;
    protected final Logger log;
    /**
     * Assigned when the loader attaches a request and cleared by destroy; subclasses act on it,
     * for example to show an interstitial.
     */
    protected TCachedAdRequest currentAdRequest;
    private IMediatedAdHelper<TBidCoordinator> mediatedAdHelper;
    private IMediatedAdHelperFactory mediatedAdHelperFactory;

    public BaseAdmobEvent(Logger log) {
        this.log = log;
    }

    /**
     * Cancels the attached request and drops it, so a second call, or a call before any attach,
     * does nothing.
     */
    public void destroy() {
        if (currentAdRequest != null) {
            currentAdRequest.cancel();
            currentAdRequest = null;
        }
    }

    /**
     * Both accessors read the helper set by initializeRequest, so they need an earlier call that
     * returned true.
     */
    protected TBidCoordinator getBidCoordinator() {
        return mediatedAdHelper.getBidCoordinator();
    }

    protected IAdExecutionContext getExecutionContext() {
        return mediatedAdHelper.getExecutionContext();
    }

    protected IMediatedAdHelperFactory getMediatedAdHelperFactory() {
        return mediatedAdHelperFactory;
    }

    /**
     * The factory is stored even when no helper is found. Returns false with a warning when the
     * keywords yield no helper for this ad type and label, or when that helper reports the ad
     * stack paused; callers then fail the request instead of loading.
     */
    protected boolean initializeRequest(MediationAdRequest mediationAdRequest, Class<? extends AdUnitConfiguration> adTypeClass, String label) {
        Set<String> keywords = mediationAdRequest.getKeywords();
        mediatedAdHelperFactory = AdMobAdMediator.getMediatedAdHelperFactory(keywords);
        mediatedAdHelper = AdMobAdMediator.getMediatedAdHelper(keywords, adTypeClass, label);
        if (mediatedAdHelper == null) {
            log.warn("Did not receive expected keywords for IMediatedAdHelper in admob mediated ad request for '" + label + "'!");
            return false;
        }
        if (mediatedAdHelper.isPaused()) {
            log.warn("Skip ad request for " + label + " due to ad stack is paused");
            return false;
        }
        return true;
    }

    protected void requestAdHelper(TCachedAdRequestListener adListener, final Context context, final String label, String requestKey) {
        try {

            // The request key is the server data JSON; a malformed string throws here and the
            // catch below reports it as an internal error, before any status listener is set.
            final JSONObject serverData = new JSONObject(requestKey);
            adProviderStatusListener = mediatedAdHelper.getAdProviderStatusListener();
            AdRequest2<TCacheableAdRequest, TCachedAdRequest> adTemplate = new AdRequest2<TCacheableAdRequest, TCachedAdRequest>() {
                @Override
                public TCachedAdRequest findPreviousCompletedRequest() {
                    // Asks the helper for a request that already completed so the loader can reuse
                    // it.
                    return (TCachedAdRequest) BaseAdmobEvent.this.mediatedAdHelper.findCompletedRequest();
                }

                @Override
                public String getLabel() {
                    return label;
                }

                @Override
                public void attachAdRequest(TCachedAdRequest request) {
                    // Keeps the request for destroy and soft-timeout handling, connects it to the
                    // format listener and the provider status listener, and registers it with the
                    // helper.
                    currentAdRequest = request;
                    currentAdRequest.attachListeners(adListener, adProviderStatusListener);
                    mediatedAdHelper.registerAdRequest(request);
                }

                private String getRequestKey() {
                    return requestKey;
                }

                // Missing keys fall back to defaults: 45 seconds for the hard timeout here and 5
                // seconds for the soft timeout below. Server data {"soft_timeout":10} therefore
                // gives a 10 s soft limit, while the cache lookup still uses the 45 s hard limit.
                private int getHardTimeoutSeconds() {
                    return serverData.optInt("hard_timeout", 45);
                }

                @Override
                public TCachedAdRequest cacheAdRequest(TCacheableAdRequest adRequest) {
                    return BaseAdmobEvent.this.cacheAdRequest(context, label, getRequestKey(), adRequest);
                }

                @Override
                public TCacheableAdRequest createCacheableAdRequest() {
                    // When singleFire is true, a label already recorded as loaded gets a failed
                    // status and the empty request. Otherwise the load is recorded before the
                    // request is built, so it counts even if parsing then fails.
                    if (serverData.optBoolean("singleFire", false)) {
                        if (AdRequestCache.isSingleFireLoaded(context, label)) {
                            setCurrentStatus(AdStatus.failed("No fill (single fire)."));
                            return noAdAvailable();
                        }

                        log.info("Performing single fire ad load for " + label);
                        AdRequestCache.recordSingleFireLoad(context, label);
                    }

                    try {
                        return createAdRequestFormat(mediatedAdHelper, context, serverData);
                    } catch (JSONException e) {
                        log.error("CreateAdRequest: Failed to parse server data for admob mediation - " + label + ". (" + (requestKey == null ? "NULL" : requestKey) + ")... " + StringUtils.getStackTrace(e), e);
                        return noAdAvailable();
                    }
                }

                @Override
                public TCachedAdRequest findCachedAdRequest() {
                    return BaseAdmobEvent.this.findCachedAdRequest(context, label, getRequestKey(), getHardTimeoutSeconds());
                }

                @Override
                public String getMinVersion() {
                    // An absent key yields the empty string, as optString does.
                    return serverData.optString("min_version");
                }

                @Override
                public int getSoftTimeoutSeconds() {
                    return serverData.optInt("soft_timeout", 5);
                }

                @Override
                public void handleSoftTimeout() {
                    // Only an unfinished request is torn down at the soft timeout; a completed one
                    // is kept.
                    if (currentAdRequest != null && !currentAdRequest.isCompleted()) {
                        destroy();
                    }
                }

                @Override
                public void invokeDelayed(ActionCallback callback, int delayMilliseconds) {
                    // Delayed callbacks run on the UI thread through the helper's execution
                    // context.
                    getExecutionContext().scheduleOnUiThread(callback, delayMilliseconds);
                }

                @Override
                public void onAdapterConfigurationError() {
                    log.debug("Adapter not configured properly for " + label);
                    // Configuration errors and no-fill both reach the format listener as AdMob
                    // error codes, internal error and no fill respectively.
                    adListener.onAdFailure(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }

                @Override
                public void onNoFill() {
                    adListener.onAdFailure(AdRequest.ERROR_CODE_NO_FILL);
                }

                @Override
                public void setCurrentStatus(AdStatus status) {
                    BaseAdmobEvent.this.setCurrentStatus(status);
                }
            };
            AdHelper.loadAdRequest(log, adTemplate);
        } catch (JSONException e) {
            log.error("RequestBannerHelper: Failed to parse server data for admob mediation - " + label + ". (" + (requestKey == null ? "NULL" : requestKey) + ")... " + StringUtils.getStackTrace(e), e);
            adListener.onAdFailure(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        } catch (UnsupportedOperationException e) {
            log.error("Failed to create ad - " + label + ".", e);
            adListener.onAdFailure(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
    }

    /**
     * Wraps a newly built request so it can be stored and found again by label and key.
     */
    protected abstract TCachedAdRequest cacheAdRequest(Context context, String label, String requestKey, TCacheableAdRequest cacheableAdRequest);

    protected abstract TCacheableAdRequest createAdRequestFormat(IMediatedAdHelper<TBidCoordinator> adHelper, Context context, JSONObject serverData) throws JSONException;

    /**
     * The limit passed in is the hard timeout from the server data.
     */
    protected abstract TCachedAdRequest findCachedAdRequest(Context context, String label, String requestKey, int requestTimeoutLimitSeconds);

    /**
     * Returned whenever a real request cannot be built; subclasses supply a shared empty request.
     */
    protected abstract TCacheableAdRequest noAdAvailable();

    /**
     * Forwards to the provider status listener when one is set; otherwise it only logs the status
     * at debug level.
     */
    protected void setCurrentStatus(AdStatus status) {
        if (adProviderStatusListener != null) {
            adProviderStatusListener.onStatusUpdate(status);
        } else {
            log.debug(status);
        }
    }
}
