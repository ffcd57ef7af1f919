/*
 * Builds a WindowSizeInfo for a context from its screen metrics and resource configuration. It
 * covers dp sizes with pixel equivalents, raw pixels, size classes, smallest width and aspect
 * ratio, and each private helper maps one value.
 */
package ui.window

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.core.util.TypedValueCompat
import ui.metrics.MetricsProvider
import ui.metrics.ScreenMetrics
import ui.size.AspectRatio
import ui.size.DpSize
import ui.size.LayoutSizeClass
import ui.size.PixelSize
import ui.size.WidthSizeClass
import ui.size.WindowSizeInfo

@Suppress("DEPRECATION")
fun Context.windowSize(): WindowSizeInfo {
    return WindowSizeInfo(
        widthSize = MetricsProvider.getScreenMetrics(this).widthSize(),
        heightSize = MetricsProvider.getScreenMetrics(this).heightSize(),
        layoutSizeClass = resources.configuration.layoutSizeClass(),
        widthSizeClass = WidthSizeClass.fromSmallestSide(MetricsProvider.getScreenMetrics(this).smallestSideSize()),
        pixelSize = MetricsProvider.getScreenMetrics(this).pixelSize(),
        smallestSizeDp = resources.configuration.smallestScreenWidthDp,
        screenAspectRatio = MetricsProvider.getScreenMetrics(this).screenAspectRatio()
    )
}

/**
 * The pixel value uses the system display density, not the context's: 360 dp at density 3 gives
 * 1080.
 */
private fun ScreenMetrics.widthSize() = DpSize(
    widthDp,
    TypedValueCompat.dpToPx(widthDp.toFloat(), Resources.getSystem().displayMetrics)
)

private fun ScreenMetrics.heightSize() = DpSize(
    heightDp,
    TypedValueCompat.dpToPx(heightDp.toFloat(), Resources.getSystem().displayMetrics)
)

private fun ScreenMetrics.pixelSize() = PixelSize(widthPx = widthPx, heightPx = heightPx)

/**
 * The longer side is divided by the shorter, so the ratio is at least 1 in either orientation: 800
 * by 400 dp gives 2.0.
 */
private fun ScreenMetrics.screenAspectRatio() = AspectRatio(
    maxOf(widthDp, heightDp).toFloat() / minOf(widthDp, heightDp)
)

/**
 * Masking keeps only the size bits of screenLayout before they are mapped to a class.
 */
private fun Configuration.layoutSizeClass() =
    LayoutSizeClass.fromScreenLayout(screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK)
