package request;

/**
 * A provider's request that the ad request cache can keep.
 */
public interface CacheableAdRequest {
}
