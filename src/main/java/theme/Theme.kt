package theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

/** The dimension a theme attribute names, in pixels. */
fun Context.getDimension(@AttrRes attr: Int): Float {
    val value = TypedValue()
    // Fails with IllegalStateException when the theme lacks the attribute, instead of returning
    // zero.
    check(theme.resolveAttribute(attr, value, true)) { "Theme attribute $attr is not set" }
    return value.getDimension(resources.displayMetrics)
}
