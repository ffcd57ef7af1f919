package androidx.core.util

import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * Converts between pixels and dp or sp for the given display metrics (androidx.core has this from
 * 1.12, whose resources Debian's aapt cannot build).
 */
object TypedValueCompat {
    @JvmStatic
    fun dpToPx(dpValue: Float, metrics: DisplayMetrics): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics)

    /**
     * This inverts dpToPx by dividing by density. For example, 90 px at density 3 gives 30 dp.
     */
    @JvmStatic
    fun pxToDp(pixelValue: Float, metrics: DisplayMetrics): Float = pixelValue / metrics.density

    /**
     * The result also depends on the user's font scale, so it can differ from dpToPx for the same
     * number.
     */
    @JvmStatic
    fun spToPx(spValue: Float, metrics: DisplayMetrics): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, metrics)
}
