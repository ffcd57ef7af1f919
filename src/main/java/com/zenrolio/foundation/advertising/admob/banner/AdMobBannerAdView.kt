/*
 * Wraps an AdMob AdView as an IBannerAdView that allows at most one load in flight and, when auto
 * refresh is on, reloads 30 seconds after each load or failure. start() begins loading once.
 * pause() and resume() stop and restart refreshing, carrying over how long the current ad has been
 * up. A connectivity callback registered at construction reloads at once after start() when a
 * network appears and no ad has loaded or the last one is older than the interval. Refreshes and
 * reconnect hops share one main-looper handler, which destroy() clears after unregistering the
 * callback.
 */
package com.zenrolio.foundation.advertising.admob.banner

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.util.TypedValueCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import runtime.RuntimeEnvironment

import bannerads.IBannerAdViewListener
import bannerads.IBannerAdView

import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

class AdMobBannerAdView(
    private val context: Context,
    adUnitId: String,
    private val autoRefresh: Boolean,
    width: Int
) : IBannerAdView {
    private val adView: AdView
    /**
     * Age of the current ad when the view was last paused, measured from its load; resume() uses
     * it to shorten the next refresh delay.
     */
    private var adDisplayDuration: Duration = Duration.ZERO
    private val adRefreshInterval: Duration = 30.toDuration(
        DurationUnit.SECONDS
    )
    private val refreshHandler: Handler
    private var listener: IBannerAdViewListener? = null
    /**
     * Null until the first successful load, which makes a reconnect reload immediately.
     */
    private var lastLoadedAdTimeMark: TimeSource.Monotonic.ValueTimeMark? = null
    private var isPaused = false
    /**
     * True from loadAd until the listener reports loaded or failed; internalStart refuses to
     * overlap requests while it is set.
     */
    private var loadRequestStarted = false
    /**
     * Set once by start(); reconnect events are ignored until then.
     */
    private var isStarted = false
    private val networkCallback: ConnectivityManager.NetworkCallback

    init {
        refreshHandler = Handler(Looper.getMainLooper())
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Connectivity callbacks run off the main thread; hop to the main looper because the
            // ad view and state fields are used there. The refresh handler is used, so destroy
            // drops a pending hop too.
            override fun onAvailable(network: Network) {
                refreshHandler.post {
                    onConnectionBecomeAvailable()
                }
            }
        }
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            TypedValueCompat.pxToDp(
                width.toFloat(), Resources.getSystem().displayMetrics
            ).roundToInt()
        )
        adView = AdView(context)
        adView.setAdUnitId(adUnitId)
        adView.setAdSize(adSize)
        adView.setAdListener(object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                listener?.onAdClicked(loadedAdProviderName)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                listener?.onAdFailedToLoad()
                // Must be cleared before the scheduled refresh runs, or internalStart would return
                // without loading.
                loadRequestStarted = false
                if (autoRefresh && !isPaused) {
                    scheduleAdRefresh(adRefreshInterval)
                }
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                listener?.onAdLoaded(loadedAdProviderName)
                // The mark feeds both pause() and the reconnect check.
                lastLoadedAdTimeMark = TimeSource.Monotonic.markNow()
                loadRequestStarted = false
                if (autoRefresh && !isPaused) {
                    scheduleAdRefresh(adRefreshInterval)
                }
            }
        })
        registerNetworkCallback()
    }

    /**
     * Takes the text after the last dot of the mediation adapter class name, so "a.b.FooAdapter"
     * gives "FooAdapter". No response, no adapter name, or a name with no dot yields
     * "AdMobAdapter". The segment "all_ads" is reported as "HuaweiAdapter".
     */
    private val loadedAdProviderName: String
        get() {
            val response = adView.responseInfo ?: return "AdMobAdapter"
            val adapterName = response.mediationAdapterClassName ?: return "AdMobAdapter"
            val dotIndex = adapterName.indexOf('.')
            return if (dotIndex != -1) {
                val provider = adapterName.substring(adapterName.lastIndexOf('.') + 1)
                if ("all_ads" == provider) "HuaweiAdapter" else provider
            } else {
                "AdMobAdapter"
            }
        }

    override fun getView(): View {
        return adView
    }

    override fun setListener(listener: IBannerAdViewListener?) {
        this.listener = listener
    }

    override fun start() {
        // Repeated calls do nothing, so start() triggers at most one initial load.
        if (isStarted) {
            return
        }
        isStarted = true
        internalStart()
    }

    private fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    override fun pause() {
        isPaused = true
        adView.pause()
        cancelScheduledAdRefresh()
        // Paused 12 s after a load gives 12 s. With nothing loaded yet it gives zero.
        adDisplayDuration = (if (lastLoadedAdTimeMark != null) lastLoadedAdTimeMark!!.elapsedNow() else Duration.ZERO)
    }

    override fun resume() {
        isPaused = false
        adView.resume()
        // When a load is still in flight, its completion schedules the next refresh, so nothing is
        // scheduled here.
        if (autoRefresh && !loadRequestStarted) {
            // Refresh after the rest of the interval the ad was already shown for
            if (adDisplayDuration != Duration.ZERO && adDisplayDuration < adRefreshInterval
            ) {
                scheduleAdRefresh(adRefreshInterval - adDisplayDuration)
            } else {
                scheduleAdRefresh(Duration.ZERO)
            }
        }
    }

    override fun destroy() {
        // Unregistering first stops the callback from posting new reconnect hops. The handler is
        // then cleared of any pending refresh or hop.
        unregisterNetworkCallback()
        adView.destroy()
        cancelScheduledAdRefresh()
    }

    /**
     * Clears every pending post first, so the new schedule replaces any earlier refresh. A zero
     * interval loads synchronously rather than through the handler.
     */
    private fun scheduleAdRefresh(interval: Duration) {
        cancelScheduledAdRefresh()
        if (interval == Duration.ZERO) {
            internalStart()
        } else {
            refreshHandler.postDelayed({ internalStart() }, interval.inWholeMilliseconds)
        }
    }

    private fun cancelScheduledAdRefresh() {
        // Passing null drops every pending callback on this handler, which holds only refresh and
        // reconnect posts.
        refreshHandler.removeCallbacksAndMessages(null)
    }

    private fun internalStart() {
        // Paused views and views with a request in flight skip the load, so a refresh or reconnect
        // that fires at such a time is dropped.
        if (isPaused) {
            return
        }
        if (loadRequestStarted) {
            return
        }
        loadRequestStarted = true
        adView.loadAd(createAdRequest())
        listener?.onAdLoadStarted()
    }

    private fun registerNetworkCallback() {
        // A missing service throws. A SecurityException is only logged, which leaves the view with
        // no reconnect reloads.
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            ?: throw IllegalStateException("The service ${ConnectivityManager::class.java.simpleName} could not be retrieved.")
        try {
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                networkCallback
            )
        } catch (e: SecurityException) {
            RuntimeEnvironment.getInstance().getLogger().errorWithTag("RD-1423", e)
        }
    }

    private fun unregisterNetworkCallback() {
        // Uses the same callback instance registered at construction, since unregistering needs
        // that exact object.
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            ?: throw IllegalStateException("The service ${ConnectivityManager::class.java.simpleName} could not be retrieved.")
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: SecurityException) {
            RuntimeEnvironment.getInstance().getLogger().errorWithTag("RD-1423", e)
        }
    }

    private fun onConnectionBecomeAvailable() {
        if (!isStarted) {
            return
        }
        val timeSinceLastLoad = if (lastLoadedAdTimeMark != null) lastLoadedAdTimeMark!!.elapsedNow() else null
        // An ad loaded within the last 30 s is left to its own scheduled refresh.
        if (timeSinceLastLoad == null || timeSinceLastLoad > adRefreshInterval
        ) {
            scheduleAdRefresh(Duration.ZERO)
        }
    }
}
