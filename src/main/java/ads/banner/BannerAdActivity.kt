/*
 * Base activity that shows one banner ad in a container view and ties it to consent and the
 * lifecycle. A call to requestConsentAndShowAdsIfAllowed runs the consent flow once. When the flow
 * finishes, tryInitializeAds checks readyToInitialize and isAdsEnabled, initializes the ad
 * providers, then rebuilds and activates the ad view. refreshAdView reads the lateinit
 * adsViewContainer, so setupAdsContainer must have run first. Later product changes or
 * readyToInitialize updates repeat the initialization only after consent.
 */
package ads.banner

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenrolio.foundation.advertising.settings.IAdConfiguration
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry
import consent.AdDimens
import consent.ConsentFlowListener
import consent.GoogleConsentManager
import geometry.AdSizeF
import kotlin.properties.Delegates
import advertising.ActivityBase
import advertising.WaterfallAdView
import billing.StoreProduct

abstract class BannerAdActivity : ActivityBase {
    constructor(layoutId: Int) : super(layoutId)
    constructor() : super()

    private lateinit var adsViewContainer: FrameLayout
    private var adView: WaterfallAdView? = null

    private var consentGiven = false

    // Consent flow management.
    private val consentManager = GoogleConsentManager(this)

    /**
     * Set before the consent flow starts, so a repeated request only notifies its listener and
     * does not start the flow again.
     */
    private var adsRequested = false

    // Changes only take effect once consent has been given.
    protected var readyToInitialize by Delegates.observable(true) { _, _, _ ->
        if (consentGiven) {
            tryInitializeAds()
        }
    }

    protected abstract fun getAdConfiguration(): IAdConfiguration

    protected abstract fun createAdView(container: FrameLayout): WaterfallAdView

    protected open fun getAdVerticalPadding() = resources.getDimensionPixelSize(AdDimens.VERTICAL_PADDING)

    private val adSize: AdSizeF
        get() = resources.displayMetrics.let {
            AdSizeF(it.widthPixels.toFloat(), it.heightPixels.toFloat())
        }

    protected open fun requestConsentAndShowAdsIfAllowed(listener: ConsentFlowListener? = null) {
        if (adsRequested) {
            listener?.onFinished()
            return
        }

        adsRequested = true
        consentManager.start(ConsentFlowListener {
            consentGiven = true
            tryInitializeAds()
            listener?.onFinished()
        })
    }

    private fun tryInitializeAds() {
        if (!readyToInitialize || !isAdsEnabled) {
            return
        }
        // The ad view is built only in this callback, after the providers have finished
        // initializing.
        ProviderRegistry.initializeProviders(this) { initAndResumeAds() }
    }

    private fun initAndResumeAds() {
        refreshAdView()
        resumeAds()
    }

    override fun releaseAdView() {
        adView?.setActive(false)
        adView?.destroy()
        adView = null

        // The container is set only in setupAdsContainer, so it is checked before use.
        if (::adsViewContainer.isInitialized) {
            adsViewContainer.removeAllViews()
            adsViewContainer.visibility = View.GONE
        }
    }

    override fun setupAdsContainer() {
        adsViewContainer = requireViewById(adsContainerId)

        if (!isAdsEnabled) {
            adsViewContainer.visibility = View.GONE
            return
        }

        val adHeight = getAdConfiguration().adHeight
        val layoutParams = adsViewContainer.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // The container height is the configured ad height plus the padding: 50 and 8 give 58.
            height = adHeight + getAdVerticalPadding()
        }
        adsViewContainer.layoutParams = layoutParams
    }

    /**
     * Re-checks whether ads should be set up after the product changes, once consent has been given.
     */
    override fun onProductChanged(product: StoreProduct) {
        if (consentGiven) {
            tryInitializeAds()
        }
    }

    protected open fun refreshAdView() {
        val isVisible = isAdsEnabled

        if (isVisible) {
            // The old view is deactivated and destroyed before the new one replaces it, so the
            // container holds only one ad view.
            adView?.setActive(false)
            adView?.destroy()
            adsViewContainer.removeAllViews()
            adView = createAdView(adsViewContainer).apply {
                val size = adSize
                setAdSize(size)
                loadAd(size)
            }
        }

        adsViewContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    protected fun getAdView() = adView

    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()
    }

    override fun onPause() {
        super.onPause()
        adView?.setActive(false)
    }

    override fun onResume() {
        super.onResume()
        adView?.setActive(true)
    }

    protected open fun resumeAds() {
        if (isAdsEnabled) {
            adView?.setActive(true)
        }
    }
}
