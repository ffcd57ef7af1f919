/*
 * Keeps one app-wide app open ad and shows it when the process returns to the foreground. startAds
 * registers a process lifecycle observer and activity callbacks, then starts the first load. The
 * callbacks track the visible activity. On each foreground, that activity is asked through
 * AppOpenCapable whether to show. A fresh loaded ad is then shown, while a missing or stale one
 * triggers a new load instead. Dismissal or a show failure clears the ad and loads the next one.
 */
package com.zenrolio.foundation.advertising.admob.appopen

import android.annotation.SuppressLint
import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.debug.DebugMenu
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import actions.AppActions
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry
import capabilities.AppOpenCapable
import lifecycle.ActivityCallbacks as ActivityLifecycleCallbacksAdapter
import logging.logError
import logging.logWithParams as logEvent

@SuppressLint("StaticFieldLeak")
internal object AppOpenAdManager {

    /**
     * Makes startAds register observers only once until stopAds clears it.
     */
    private var started: Boolean = false
    private var adUnitId = ""

    var showCallback: ShowCallback? = null

    /**
     * Together with loadTime, this decides isAdAvailable. The two flags stop overlapping loads and
     * a second show.
     */
    private var loadedAppOpenAd: AppOpenAd? = null
    private var loadTime: Long = 0L
    private var isLoadingAd: Boolean = false
    private var isShowingAd: Boolean = false

    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms, which fits in an Int.
     */
    private const val LOADED_AD_LIFESPAN_MS: Int = 4 * 60 * 60 * 1000  //4 hours

    private var currentActivity: Activity? = null

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            // With no tracked activity, nothing is shown and no load starts on this foreground.
            val currentActivity = currentActivity
                ?: return
            // Activities that do not implement AppOpenCapable, or that return false, never trigger
            // a show or load here.
            if ((currentActivity as? AppOpenCapable)?.shouldShowAd() != true)
                return
            showAdIfAvailable(currentActivity)
        }
    }

    private val activityLifecycleCallbacks = object : ActivityLifecycleCallbacksAdapter() {

        override fun onActivityStarted(activity: Activity) {
            // While an ad is showing, newly started activities are not recorded, so the tracked
            // activity stays the one the ad was shown over.
            if (!isShowingAd) {
                currentActivity = activity
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // Only the tracked activity clears the field. If B starts before A stops, B stays
            // tracked.
            if (currentActivity == activity) {
                currentActivity = null
            }
        }
    }

    /**
     * One GoToAppStore action suppresses exactly one show of an available ad.
     */
    @JvmStatic
    var skipNextOpen = false

    /**
     * Runs on first access to the object, so the subscription exists only after that.
     */
    init {
        AppActions.subscribe(AppActions.Action.GoToAppStore) {
            skipNextOpen = true
        }
    }

    /**
     * Whether an ad is loaded and not older than [LOADED_AD_LIFESPAN_MS].
     */
    private val isAdAvailable: Boolean
        get() {
            // An ad loaded 3 hours ago gives 10,800,000 < 14,400,000, so it counts as fresh. At 5
            // hours it counts as stale.
            val dateDifference = System.currentTimeMillis() - loadTime
            val adIsFresh = dateDifference < LOADED_AD_LIFESPAN_MS
            return loadedAppOpenAd != null && adIsFresh
        }

    private fun loadAd() {
        //return if ad is already available or loading
        if (isLoadingAd || isAdAvailable) {
            return
        }

        isLoadingAd = true
        // Drops a stale ad so it cannot be shown while the replacement loads.
        loadedAppOpenAd = null

        //open ad id
        val adId =
            if (DebugMenu.isEnabled && DebugMenu.isTestAppOpenAds) "ca-app-pub-3940256099942544/9257395921"

            else adUnitId

        val request: AdRequest = AdRequest.Builder().build()
        val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                loadedAppOpenAd = ad
                isLoadingAd = false
                loadTime = System.currentTimeMillis()
                logEvent("AppOpenAdsLoad")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // A failure only clears the flag. The next attempt comes from a later foreground
                // or dismissal.
                isLoadingAd = false
                logEvent("AppOpenAdsFail")
            }
        }
        // Exceptions thrown synchronously by load are logged, not propagated. The request event
        // below is logged in both cases.
        try {
            AppOpenAd.load(
                AndroidApplication.getInstance(),
                adId,
                request,
                loadCallback
            )
        } catch (e: Throwable) {
            logError("RD-2595", e)
        }
        logEvent("AppOpenAdsRequest")
    }

    /**
     * Shows App Open Ad on session resume
     */
    private fun showAdIfAvailable(activity: Activity) {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            return
        }

        // If the app open ad is not available yet, skip displaying the ad and try to load it again.
        if (!isAdAvailable) {
            loadAd()
            return
        }

        // Checked only once an ad is available, so the skip survives foregrounds that only trigger
        // a load.
        if (skipNextOpen) {
            skipNextOpen = false
            return
        }

        loadedAppOpenAd?.apply {
            fullScreenContentCallback = object : FullScreenContentCallback() {
                private var appOpenClicked = false
                private var displayTime = 0L

                // The ad must be cleared before loadAd, or isAdAvailable would still be true and
                // loadAd would return without loading.
                override fun onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    loadedAppOpenAd = null
                    isShowingAd = false
                    //load the next ad
                    loadAd()

                    if (!appOpenClicked) {
                        logEvent("AppOpenAdsContinueToApp") {
                            // The time range measures from onAdShowedFullScreenContent to
                            // dismissal.
                            add("timeRange".stringParam(ProviderRegistry.formatTimeRange(System.currentTimeMillis() - displayTime)))
                        }
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Set the reference to null so isAdAvailable() returns false.
                    loadedAppOpenAd = null
                    isShowingAd = false
                    //load the next ad
                    loadAd()
                }

                override fun onAdShowedFullScreenContent() {
                    displayTime = System.currentTimeMillis()
                }

                override fun onAdClicked() {
                    appOpenClicked = true
                    logEvent("AppOpenAdsClick")
                }
            }

            // Set before show so activities started during the ad do not replace currentActivity.
            isShowingAd = true
            show(activity)
            // Called right after show is invoked, without waiting for onAdShowedFullScreenContent.
            showCallback?.onAdsShow()
            logEvent("AppOpenAdsDisplay")
        }
    }

    @JvmStatic
    fun startAds(adUnitId: String) {
        // Later calls, and their ad unit ids, are ignored until stopAds runs.
        if (!started) {
            started = true
            this.adUnitId = adUnitId
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
            AndroidApplication.getInstance().registerActivityLifecycleCallbacks(
                activityLifecycleCallbacks
            )
            loadAd()
        }
    }

    @JvmStatic
    fun stopAds() {
        started = false
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        AndroidApplication.getInstance().unregisterActivityLifecycleCallbacks(
            activityLifecycleCallbacks
        )
        // Dropping the ad means a later startAds begins with a fresh load.
        loadedAppOpenAd = null
    }

    interface ShowCallback {
        fun onAdsShow()
    }

}
