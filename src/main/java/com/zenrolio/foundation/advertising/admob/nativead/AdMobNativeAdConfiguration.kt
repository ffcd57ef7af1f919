/*
 * Produces, via createAdUnit, an AdMobNativeAdUnit for the given context using the adUnitId held
 * by BaseNativeAdConfiguration.
 */
package com.zenrolio.foundation.advertising.admob.nativead

import android.content.Context
import com.zenrolio.foundation.advertising.provider.content.NativeAdUnit
import nativeads.BaseNativeAdConfiguration

public class AdMobNativeAdConfiguration(adUnitId: String) : BaseNativeAdConfiguration(adUnitId) {

    override fun createAdUnit(context: Context): NativeAdUnit =
        AdMobNativeAdUnit(context, adUnitId)
}
