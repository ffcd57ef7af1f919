/*
 * Provides AdMob interstitial ad units. It fills the inherited createAdUnit hook by building an
 * AdMobInterstitialAdUnit from the caller's activity, execution context and bid coordinator,
 * together with the adUnitId and isPoststitial values that the constructor hands to the base
 * configuration.
 */
package com.zenrolio.foundation.advertising.admob.interstitial

import android.app.Activity

import com.zenrolio.foundation.advertising.IAdExecutionContext
import com.zenrolio.foundation.advertising.provider.content.InterstitialAdUnit

import interstitialads.InterstitialAdConfiguration

import bidding.InterstitialBidCoordinator as BidCoordinator

public class AdMobInterstitialAdConfiguration(
    adUnitId: String,
    isPoststitial: Boolean
) : InterstitialAdConfiguration(adUnitId, isPoststitial) {
    override fun createAdUnit(
        activity: Activity,
        adExecutionContext: IAdExecutionContext,
        bidCoordinator: BidCoordinator
    ): InterstitialAdUnit {
        return AdMobInterstitialAdUnit(
            activity,
            adExecutionContext,
            bidCoordinator,
            adUnitId,
            isPoststitial
        )
    }

}
