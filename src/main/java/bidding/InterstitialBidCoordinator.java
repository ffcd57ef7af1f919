package bidding;

/**
 * Coordinates header bids for interstitials; the mediation helper hands it to mediated networks.
 */
public interface InterstitialBidCoordinator {
}
