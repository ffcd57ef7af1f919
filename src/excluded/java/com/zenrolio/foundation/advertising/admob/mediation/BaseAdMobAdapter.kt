/*
 * Bridges Google Mobile Ads mediation banner and interstitial requests to subclasses through a
 * mediated ad helper. Each request reads the "parameter" and "label" server parameters. It looks
 * up a helper from AdMobAdMediator using the request keywords, the subclass's mediatedAdType and
 * the label. It stops early if a parameter is missing, no helper is found or the helper is paused.
 * Otherwise it parses the parameter string as JSON and passes everything to the abstract
 * requestBanner or requestInterstitial. Each early stop reaches the listener's onAdFailedToLoad as
 * an AdError carrying the subclass's errorDomain.
 */
package com.zenrolio.foundation.advertising.admob.mediation

import android.content.Context
import android.os.Bundle
import android.view.View
import com.zenrolio.foundation.advertising.admob.AdMobAdMediator
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.MediationBannerAdapter
import com.google.android.gms.ads.mediation.MediationBannerListener
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import com.google.android.gms.ads.mediation.VersionInfo
import org.json.JSONObject
import adunits.BannerAd
import adunits.InterstitialAd2

abstract class BaseAdMobAdapter : Adapter(), MediationBannerAdapter, MediationInterstitialAdapter {
    /**
     * A null result means no helper matched this keywords, type and label combination, and both
     * request paths report an error and stop.
     */
    private fun createMediatedAdHelper(request: MediationAdRequest, label: String): IMediatedAdHelper<*>? =
        AdMobAdMediator.getMediatedAdHelper(request.keywords, mediatedAdType, label)

    /**
     * Stamped on every AdError that notifyError reports, so failures can be told apart per adapter
     * subclass.
     */
    protected abstract val errorDomain: String
    /**
     * Passed to AdMobAdMediator to choose the helper, so it must match the ad type the subclass's
     * request method expects.
     */
    abstract val mediatedAdType: Class<out AdUnitConfiguration>

    override fun getBannerView(): View = TODO("Not yet implemented")

    override fun getSDKVersionInfo(): VersionInfo = VersionInfo(1, 0, 0)

    override fun getVersionInfo(): VersionInfo = VersionInfo(1, 0, 0)

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        // Reports success at once without reading mediationConfigurations, so no per-network setup
        // happens here.
        initializationCompleteCallback.onInitializationSucceeded()
    }

    override fun onDestroy() {}
    override fun onPause() {}
    override fun onResume() {}

    /**
     * Called only after both server parameters exist, a helper was found and it is not paused;
     * config is the already parsed "parameter" JSON.
     */
    abstract fun requestBanner(
        context: Context,
        mediationBannerListener: MediationBannerListener,
        config: JSONObject,
        adSize: AdSize,
        mediationAdRequest: MediationAdRequest,
        helper: IMediatedAdHelper<BannerAd>,
    )

    override fun requestBannerAd(
        context: Context,
        mediationBannerListener: MediationBannerListener,
        serverParameters: Bundle,
        adSize: AdSize,
        mediationAdRequest: MediationAdRequest,
        mediationExtras: Bundle?
    ) {
        // Either key missing yields "Invalid configuration" before any helper lookup is attempted.
        val parameterString = serverParameters.getString(PARAMETER)
        val label = serverParameters.getString(LABEL)

        if (parameterString == null || label == null) {
            mediationBannerListener.notifyError(this, "Invalid configuration")
            return
        }

        val helper = createMediatedAdHelper(mediationAdRequest, label)

        if (helper == null) {
            mediationBannerListener.notifyError(this, "No mediation helper found")
            return
        }

        // A paused helper stack turns the request into an immediate load failure, and the subclass
        // is never called.
        if (helper.isPaused) {
            mediationBannerListener.notifyError(this, "Skip ad request due to ad stack is paused")
            return
        }

        // JSONObject throws JSONException for text that is not a JSON object, and it is not caught
        // here, so that case leaves this method instead of reaching the listener.
        val config = JSONObject(parameterString)

        // The cast is unchecked because of generic erasure, so a helper of another ad type is only
        // noticed once the subclass uses its ads.
        @Suppress("UNCHECKED_CAST")
        requestBanner(
            context,
            mediationBannerListener,
            config,
            adSize,
            mediationAdRequest,
            helper as IMediatedAdHelper<BannerAd>
        )
    }

    abstract fun requestInterstitial(
        context: Context,
        listener: MediationInterstitialListener,
        config: JSONObject,
        request: MediationAdRequest,
        helper: IMediatedAdHelper<InterstitialAd2>,
    )

    /**
     * Same check sequence and error messages as requestBannerAd, just without an ad size.
     */
    override fun requestInterstitialAd(
        context: Context,
        mediationInterstitialListener: MediationInterstitialListener,
        serverParameters: Bundle,
        mediationAdRequest: MediationAdRequest,
        mediationExtras: Bundle?
    ) {
        val parameterString = serverParameters.getString(PARAMETER)
        val label = serverParameters.getString(LABEL)

        if (parameterString == null || label == null) {
            mediationInterstitialListener.notifyError(this, "Invalid configuration")
            return
        }

        val helper = createMediatedAdHelper(mediationAdRequest, label)

        if (helper == null) {
            mediationInterstitialListener.notifyError(this, "No mediation helper found")
            return
        }

        if (helper.isPaused) {
            mediationInterstitialListener.notifyError(this, "Skip ad request due to ad stack is paused")
            return
        }

        val config = JSONObject(parameterString)

        @Suppress("UNCHECKED_CAST")
        requestInterstitial(
            context,
            mediationInterstitialListener,
            config,
            mediationAdRequest,
            helper as IMediatedAdHelper<InterstitialAd2>
        )
    }

    override fun showInterstitial() {}

    /**
     * Member extension, usable only inside this class and its subclasses; it turns the message
     * into a load failure.
     */
    fun MediationBannerListener.notifyError(adapter: MediationBannerAdapter, message: String) {
        onAdFailedToLoad(adapter, AdError(100, message, errorDomain))
    }

    fun MediationInterstitialListener.notifyError(adapter: MediationInterstitialAdapter, message: String) {
        onAdFailedToLoad(adapter, AdError(100, message, errorDomain))
    }

    /**
     * Picks the largest standard size that fits inside the request. For example, 800x100 gives
     * LEADERBOARD (728x90), 400x60 gives BANNER (320x50), and 300x250 comes back unchanged because
     * it is narrower than BANNER.
     */
    fun selectBannerSize(adSize: AdSize): AdSize {
        return when {
            adSize.width >= AdSize.LEADERBOARD.width && adSize.height >= AdSize.LEADERBOARD.height ->
                AdSize.LEADERBOARD
            adSize.width >= AdSize.BANNER.width && adSize.height >= AdSize.BANNER.height ->
                AdSize.BANNER
            else -> adSize
        }
    }

    companion object {
        /**
         * Keys read from the mediation serverParameters bundle in both request paths.
         */
        const val PARAMETER = "parameter"
        const val LABEL = "label"
    }
}
