/*
 * Resolves a context's theme attributes into colors, color state lists and a typeface; resolve
 * throws IllegalStateException when the theme leaves an attribute unset.
 */
package theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.content.ContextCompat

/**
 * Values of the context's theme attributes.
 */
object ThemeUtils {
    private fun resolve(context: Context, attr: Int): TypedValue {
        val value = TypedValue()
        check(context.theme.resolveAttribute(attr, value, true)) { "Theme attribute $attr is not set" }
        return value
    }

    fun getColor(context: Context, attr: Int): Int {
        val value = resolve(context, attr)
        // A reference such as @color/accent has a nonzero resourceId and is loaded from resources;
        // an inline color literal has resourceId 0 and its ARGB value in data.
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    fun getColorStateList(context: Context, attr: Int): ColorStateList {
        val value = resolve(context, attr)
        return if (value.resourceId != 0) checkNotNull(ContextCompat.getColorStateList(context, value.resourceId))
        else ColorStateList.valueOf(value.data)
    }

    /**
     * The theme's font family, or the default typeface when it names none.
     */
    fun getTypeface(context: Context): Typeface {
        val value = TypedValue()
        // Unlike the color methods, an unset or non-string font family falls back to DEFAULT
        // rather than throwing.
        if (!context.theme.resolveAttribute(android.R.attr.fontFamily, value, true) || value.string == null) {
            return Typeface.DEFAULT
        }
        return Typeface.create(value.string.toString(), Typeface.NORMAL)
    }
}
