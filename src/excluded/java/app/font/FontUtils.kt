package app.font

import android.content.Context
import android.graphics.Typeface
import androidx.core.graphics.TypefaceCompat

@Suppress("LongParameterList")
internal fun create(
    context: Context,
    initialTypeface: Typeface?,
    weight: FontWeight = FontWeight.NORMAL,
    italic: Boolean = false,
): Typeface {
    // Passes the numeric weight, such as 700 for BOLD, with the italic flag, applied to
    // initialTypeface when given.
    return TypefaceCompat.create(context, initialTypeface, weight.weight, italic)
}
