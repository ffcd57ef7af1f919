package bannerads

/**
 * Told of a banner's loads, with the name of the network whose ad it shows.
 */
interface IBannerAdViewListener {
    fun onAdLoadStarted()

    fun onAdLoaded(providerName: String)

    /**
     * Unlike the load and click callbacks, this one carries no provider name.
     */
    fun onAdFailedToLoad()

    fun onAdClicked(providerName: String)
}
