package adconfig

import inhouseconfig.UpgradeBannerConfiguration

/**
 * What an app sets for its in-house banners: the subscription banner's style (0 for none), the
 * remove-ads banner (null for none), and whether a banner waits before it reports itself loaded.
 */
interface InHouseAdConfiguration {
    val subscriptionBannerStyle: Int
        get() = 0

    val upgradeBannerConfiguration: UpgradeBannerConfiguration?
        get() = null

    /**
     * Defaults to false, so a banner reports itself loaded without waiting unless an app overrides
     * this.
     */
    fun shouldDelayBeforeLoading(): Boolean = false
}
