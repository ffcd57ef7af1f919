package request;

/**
 * What a provider returns instead of a request when it has no ad to offer.
 */
public interface NoFillAdRequest extends CacheableAdRequest {
}
