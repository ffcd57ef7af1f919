/*
 * Holds an ad unit id and auto-refresh flag, builds AdMob banner views from them, and predicts a
 * banner's pixel height for a pixel width by converting the width to dp, asking AdMob for the
 * anchored adaptive size, and converting that height back to pixels.
 */
package com.zenrolio.foundation.advertising.admob.banner

import android.content.Context
import android.content.res.Resources

import androidx.core.util.TypedValueCompat

import com.google.android.gms.ads.AdSize

import bannerads.IBannerAdView

import kotlin.math.roundToInt

class AdMobBannerAdConfiguration @JvmOverloads constructor(
    private val adUnitId: String,
    private val autoRefresh: Boolean = false
) {
    fun createBannerAdView(context: Context, width: Int): IBannerAdView {
        return AdMobBannerAdView(context, adUnitId, autoRefresh, width)
    }

    fun getAdHeight(context: Context, width: Int): Int {
        // This is the same sizing call AdMobBannerAdView makes, so the predicted height matches
        // the view's; with density 2.0, a 720 px width becomes 360 dp.
        val adSize: AdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context, TypedValueCompat.pxToDp(
                width.toFloat(), Resources.getSystem().displayMetrics
            ).roundToInt()
        )
        val heightPx: Float = TypedValueCompat.dpToPx(adSize.height.toFloat(), Resources.getSystem().displayMetrics)
        return heightPx.roundToInt()
    }
}
