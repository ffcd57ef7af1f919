package request;

import callbacks.ActionCallback;
import com.zenrolio.foundation.advertising.mediation.AdStatus;

/**
 * One ad request of a provider, as AdHelper.requestAd runs it: the provider makes the cacheable
 * request, the cache keeps it, and the request is attached to the running ad.
 */
public interface AdRequest2<TCacheableAdRequest extends CacheableAdRequest, TCachedAdRequest extends CachedAdRequest> {
    String getMinVersion();

    String getLabel();

    void onNoFill();

    TCachedAdRequest findPreviousCompletedRequest();

    TCachedAdRequest findCachedAdRequest();

    TCacheableAdRequest createCacheableAdRequest();

    void onAdapterConfigurationError();

    /**
     * Returns the request as the cache holds it, which attachAdRequest then takes.
     */
    TCachedAdRequest cacheAdRequest(TCacheableAdRequest request);

    void attachAdRequest(TCachedAdRequest cachedAdRequest);

    void setCurrentStatus(AdStatus status);

    /**
     * Delay in milliseconds, while getSoftTimeoutSeconds is in seconds; a 5-second timeout is 5000
     * here.
     */
    void invokeDelayed(ActionCallback action, int milliseconds);

    void handleSoftTimeout();

    int getSoftTimeoutSeconds();
}
