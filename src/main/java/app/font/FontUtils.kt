/*
 * Derives a Typeface with a chosen weight and italic flag from a base typeface, with style flags
 * as the fallback on older platforms.
 */
package app.font

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import androidx.core.graphics.TypefaceCompat

@Suppress("LongParameterList")
internal fun create(
    context: Context,
    initialTypeface: Typeface?,
    weight: FontWeight = FontWeight.NORMAL,
    italic: Boolean = false,
): Typeface {
    if (Build.VERSION.SDK_INT >= 28) return Typeface.create(initialTypeface, weight.weight, italic)
    // Below API 28 the weight collapses to bold at 600 or more, so MEDIUM (500) renders as
    // regular.
    return TypefaceCompat.create(context, initialTypeface, (if (weight.weight >= 600) Typeface.BOLD else 0) or (if (italic) Typeface.ITALIC else 0))
}
