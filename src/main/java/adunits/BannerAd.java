package adunits;

/**
 * Coordinates header bids for a banner slot with its mediated request.
 */
public interface BannerAd {
}
