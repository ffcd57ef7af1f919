/*
 * Sizes come in pixels and are turned into dp to pick the mediator configuration. Its units are
 * tried through one shared iterator: request builds a unit, and that unit's failure callback moves
 * the same iterator on. loadingUnit marks the one unit whose callbacks still count, so callbacks
 * from a replaced or destroyed unit are ignored. The refresh runnable on the main-thread handler
 * reloads with the last size. It is posted only while the slot is active and the interval is
 * positive, and destroy removes it.
 */
package advertising

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration
import com.zenrolio.foundation.advertising.mediation.AdStatus
import com.zenrolio.foundation.advertising.provider.IAdUnit
import com.zenrolio.foundation.advertising.provider.IAdUnitFactory
import com.zenrolio.foundation.advertising.provider.IBannerAdUnitListener
import com.zenrolio.foundation.advertising.settings.IAdConfiguration
import com.zenrolio.foundation.android.advertising.provider.AdHelper
import geometry.AdSizeF
import logging.LoggerFactory

/**
 * A banner slot run as a waterfall: the screen's configuration lists ad unit configurations in
 * order; each is built by the factory its provider registered (given the activity and the
 * services passed here, by type), and the first unit that receives an ad is shown in the
 * container. A failed unit passes the turn to the next. Once shown, the waterfall runs again after
 * the configuration's refresh interval while the slot is active.
 */
class WaterfallAdView(
    private val activity: Activity,
    private val container: ViewGroup,
    private val configuration: IAdConfiguration,
    private vararg val services: Any
) {
    private val log = LoggerFactory.getLogger("WaterfallAdView")
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reloads with the last size given; if no size was ever set, it does nothing.
     */
    private val refresh = Runnable { adSize?.let(::loadAd) }
    private var adSize: AdSizeF? = null
    private var shownUnit: IAdUnit? = null
    private var loadingUnit: IAdUnit? = null
    private var refreshSeconds = 0
    private var active = false
    private var destroyed = false

    /**
     * The space the banner may take, in pixels.
     */
    fun setAdSize(size: AdSizeF) {
        adSize = size
    }

    fun loadAd(size: AdSizeF) {
        if (destroyed) {
            return
        }
        adSize = size
        // A refresh queued earlier is removed, so it cannot start a second waterfall while this
        // one runs.
        handler.removeCallbacks(refresh)
        val density = activity.resources.displayMetrics.density
        // Example: 1080 x 150 px at density 3.0 gives 360 x 50 dp. The configuration and the size
        // class are chosen from that dp size.
        val sizeDp = AdSizeF(size.width / density, size.height / density)
        val mediatorConfiguration = configuration.getAdConfiguration(sizeDp, AdHelper.getAdSizeClass(sizeDp))
        refreshSeconds = mediatorConfiguration.defaultAdRefreshIntervalSeconds
        // With an empty list the waterfall ends at once and only schedules the next refresh.
        request(mediatorConfiguration.adUnitConfigurations.iterator())
    }

    fun setActive(active: Boolean) {
        // A call with the state the slot already has is ignored, so pause and resume are not sent
        // twice in a row.
        if (destroyed || this.active == active) {
            return
        }
        this.active = active
        if (active) {
            shownUnit?.resume()
            scheduleRefresh()
        } else {
            shownUnit?.pause()
            handler.removeCallbacks(refresh)
        }
    }

    fun destroy() {
        destroyed = true
        handler.removeCallbacks(refresh)
        loadingUnit?.destroy()
        shownUnit?.destroy()
        loadingUnit = null
        shownUnit = null
    }

    /**
     * Each call takes one configuration from the shared iterator. When the iterator is used up,
     * the slot keeps any ad it already shows and waits for the refresh.
     */
    private fun request(configurations: Iterator<AdUnitConfiguration>) {
        if (!configurations.hasNext()) {
            log.info("No ad unit received an ad")
            loadingUnit = null
            scheduleRefresh()
            return
        }
        val adUnitConfiguration = configurations.next()
        val unit = createAdUnit(adUnitConfiguration)
        loadingUnit = unit
        unit.addListener(object : IBannerAdUnitListener {
            override fun onReceivedAd() {
                // Identity check: only the unit now loading may be shown. A late callback after
                // destroy or a newer load is dropped.
                if (loadingUnit === unit) {
                    show(unit)
                }
            }

            override fun onAdFailure(information: String) {
                if (loadingUnit === unit) {
                    log.info("${adUnitConfiguration.id} failed: $information")
                    unit.destroy()
                    // The same iterator is reused, so the next configuration in order gets its
                    // turn.
                    request(configurations)
                }
            }

            override fun onAdClicked() {
            }

            override fun onLeaveApplication() {
            }

            override fun onAdExpanded(information: String?) {
            }

            override fun onAdCollapsed() {
            }

            override fun onUpdateMediatedProviderStatus(
                adType: Class<out AdUnitConfiguration>?,
                status: String?,
                adStatus: AdStatus?
            ) {
            }
        })
        unit.requestAd()
    }

    private fun show(unit: IAdUnit) {
        loadingUnit = null
        // The previous unit is destroyed only now that its replacement has an ad, so the old ad
        // stays up while a refresh is loading.
        shownUnit?.destroy()
        shownUnit = unit
        // The unit's view must be an Android View. It is added only if it has no parent yet.
        val view = unit.view as View
        if (view.parent == null) {
            container.addView(view)
        }
        unit.showAd()
        // A unit that arrives while the slot is inactive is paused at once, to match the slot.
        if (!active) {
            unit.pause()
        }
        scheduleRefresh()
    }

    private fun scheduleRefresh() {
        handler.removeCallbacks(refresh)
        if (active && refreshSeconds > 0) {
            // Seconds become milliseconds as a Long, so the product cannot overflow an Int: 30
            // gives 30000 ms.
            handler.postDelayed(refresh, refreshSeconds * 1000L)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun createAdUnit(adUnitConfiguration: AdUnitConfiguration): IAdUnit {
        val factoryClass = adUnitConfiguration.factoryClass
        // The factory class must have exactly one public constructor; single() throws if it has
        // none or several.
        val constructor = factoryClass.constructors.single()
        // Each parameter gets the activity when its type accepts it. Otherwise it gets the first
        // service of a matching type, or null if none matches.
        val arguments = constructor.parameterTypes.map { type ->
            if (type.isInstance(activity)) activity else services.firstOrNull(type::isInstance)
        }
        val factory = constructor.newInstance(*arguments.toTypedArray()) as IAdUnitFactory<AdUnitConfiguration>
        return factory.create(adUnitConfiguration)
    }
}
